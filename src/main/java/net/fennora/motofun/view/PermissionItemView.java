/*
 * Shows one permission entry as an icon, a title and a description, all taken from XML attributes
 * of the permission_item_view styleable. The constructor inflates the permission_item_info layout
 * into this ConstraintLayout, and bindViews then looks up the three children and fills them, so
 * the inflate must come first or the lookups return null.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.motofun.R;

/**
 * 权限申请项
 */
public class PermissionItemView extends ConstraintLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;

    public PermissionItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.permission_item_info, this);
        bindViews(context, attrs);
    }

    private void bindViews(Context context, AttributeSet attrs) {
        iconView = findViewById(R.id.img_icon);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);

        // Values are copied out before recycle(), since a recycled TypedArray must not be read
        // again; an attribute left out of the XML gives a null drawable or string, leaving that
        // child empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.permission_item_view);
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.permission_item_view_permission_icon);
        String titleStr = typedArray.getString(R.styleable.permission_item_view_permission_title);
        String contentStr = typedArray.getString(R.styleable.permission_item_view_permission_content);
        typedArray.recycle();

        iconView.setImageDrawable(iconDrawable);
        titleView.setText(titleStr);
        contentView.setText(contentStr);
    }
}
