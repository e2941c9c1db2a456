// Stand-in for the data-binding runtime's @BindingAdapter (androidx.databinding, not served): names
// the layout attributes that a static method binds; the generated bindings call the method.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface BindingAdapter {
    String[] value();

    boolean requireAll() default true;
}
