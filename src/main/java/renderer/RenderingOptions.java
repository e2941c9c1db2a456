/*
 * Mutable settings for a renderer: boolean switches, annotation filter and exclusion sets,
 * argument and synthesized-name policies, a render strategy and a flags object.
 */
package renderer;

import java.util.Set;

public interface RenderingOptions {
    public void setWithDefinedIn(boolean value);

    public void setReceiverAfterName(boolean value);


    /**
     * Static helpers that each fetch the flags through getFlags and return one flag from them, so
     * getFlags must not return null.
     */
    abstract class RenderingOptionsUtil{
        public static boolean isClassifierFlag(RenderingOptions options){
            RenderingFlags flags=options.getFlags();
            return flags.classifierFlag();
        }

        public static boolean isPropertyFlag(RenderingOptions options) {
            RenderingFlags flags=options.getFlags();
            return flags.propertyFlag();
        }
    }
    public boolean isVerbose();

    public void setVerbose(boolean param);

    public void setModifiers(boolean value);

    public void setAnnotations(boolean param);


    public Set getExcludedAnnotationClasses();

    public void setExcludedAnnotationClasses(Set param);

    public RenderingFlags getFlags();

    public void setAnnotationFilter(Set param);

    public void setAnnotationArgumentsRenderingPolicy(AnnotationArgumentsPolicy param);

    public void setSynthesizedParameterNames(SynthesizedNamesMode param);


    public void setRenderer(RenderStrategy param);

    public boolean getDebugMode();
    public void setOverrideRender(boolean param);

    public void setDebugMode(boolean param);
}
