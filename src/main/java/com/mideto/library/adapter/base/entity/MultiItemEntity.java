package com.mideto.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter: its view type. */
public interface MultiItemEntity {
    int getItemType();
}
