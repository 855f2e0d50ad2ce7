package com.lin.adapter;

import android.widget.BaseAdapter;

/* 团购分类: only declared by GroupPurchaseType, which never fills it */
public abstract class GroupPurchaseTypeAdapter extends BaseAdapter {
}
