/*
 * Builds a CalendarFormatter by wrapping a BaseFormatter, which gets the style flag, in a
 * FormatterWrapper and then a ViewportDataSource.
 */
package format;

public final class FormatterFactory {

    /**
     * 构造函数
     */
    public FormatterFactory() {};
        
    /**
     * 工厂函数
     */
    public final CalendarFormatter createFormatter(boolean style_) {
    	BaseFormatter result_ = new BaseFormatter(style_);
    	FormatterWrapper resultNew= new FormatterWrapper(result_);
    	ViewportDataSource dataSource_ = new ViewportDataSource(resultNew);
		return dataSource_;
    }
}
