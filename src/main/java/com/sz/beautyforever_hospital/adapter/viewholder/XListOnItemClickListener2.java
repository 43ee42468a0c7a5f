/*
 * Row tap callback that passes the row's view type and its adapter position.
 */
package com.sz.beautyforever_hospital.adapter.viewholder;

public interface XListOnItemClickListener2 {
    void onItemClick(int viewType, int pos);
}
