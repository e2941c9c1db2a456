/*
 * Concrete two-button text dialog assembled through a builder. The Builder collects a title,
 * content, button texts and click listeners. create() returns an anonymous TextDialog whose text
 * getters read those builder fields.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.view.View;

public abstract class TextDialog extends TwoButtonDialog {
    public TextDialog(final Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String content;
        private View.OnClickListener okListener;
        private String okText;
        private String title;
        private View.OnClickListener cancelListener;
        private String cancelText;

        public Builder(final Context context) {
            this.context = context;
        }

        public TextDialog create() {
            // The anonymous subclass reads the builder's fields each time a getter is called, and
            // TwoButtonDialog.show() calls them. Text setters called on the builder after create()
            // therefore still change what a later show() displays.
            final TextDialog dialog = new TextDialog(context) {
                @Override
                protected String getCancelText() {
                    // These overrides replace the default OK and cancel strings. A button text
                    // never set on the builder reaches the view as null instead of falling back to
                    // the defaults.
                    return cancelText;
                }

                @Override
                protected String getContentText() {
                    return content;
                }

                @Override
                protected String getEnterText() {
                    return okText;
                }

                @Override
                protected String getTitleText() {
                    return title;
                }
            };
            // Unlike the texts, the listeners are copied into the dialog here. Changing them on
            // the builder afterwards does not affect this dialog.
            dialog.setEnterListener(okListener);
            dialog.setCancelListener(cancelListener);
            return dialog;
        }

        /**
         * Each *Res variant resolves a string resource with the builder's context and delegates to
         * the matching String setter. Every setter returns the builder so calls can be chained.
         */
        public Builder setCancelButtonRes(int textRes, View.OnClickListener listener) {
            return setCancelButton(context.getString(textRes), listener);
        }

        public Builder setCancelButton(String text, View.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        public Builder setOkButtonRes(int textRes, View.OnClickListener listener) {
            return setOkButton(context.getString(textRes), listener);
        }

        public Builder setOkButton(String text, View.OnClickListener listener) {
            okText = text;
            okListener = listener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
