/*
 * Exception that passes its message to BaseException and keeps a separate detail string, returned
 * unchanged by getDetail.
 */
package error;

import exceptions.BaseException;

public class DetailedException extends BaseException{

    private static final long serialVersionUID = -2168285044517789333L;
    
    private final String detail;

    public DetailedException(String message, String detail){
        super(message);
        this.detail = detail;
    }


    public String getDetail() {
        return detail;
    }
}
