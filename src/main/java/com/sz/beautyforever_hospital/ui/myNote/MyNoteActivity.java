/*
 * Shows the diary entries for the user id stored under the preference key "cid" in a
 * pull-to-refresh, load-more list, and lets the user open, like or unlike, and delete them.
 * initData reads that id and builds the row-click, like and long-press handlers. It then creates
 * the adapter over the shared list been and posts the first fetch. It needs initView to have found
 * xRecyclerView and llNoNote first. Refresh and load-more in initView post the same fetch, with
 * paging tracked in page. Every handler reads been by adapter position, so been must stay in step
 * with the rows the adapter shows.
 */
package com.sz.beautyforever_hospital.ui.myNote;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sz.beautyforever_hospital.App;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.adapter.viewholder.XListOnItemClickListener2;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.ui.activity.cart.RecLongClickListener;
import com.sz.beautyforever_hospital.ui.activity.seeNote.NoteDetailActivity;
import com.sz.beautyforever_hospital.ui.login.MsgBean;
import com.sz.beautyforever_hospital.util.XUtil;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each server call goes through XUtil.Post with an xUtils CommonCallback, and each reply is parsed
 * with Gson before its success text decides whether the list or a row changes.
 */
public class MyNoteActivity extends BaseActivity2 {

    private TextView write;
    private XRecyclerView xRecyclerView;
    private LinearLayout llNoNote;
    /**
     * Holds the last parsed list reply; every fetch overwrites it, so it reflects only the most
     * recent reply.
     */
    private MyNoteBean bean;
    private MyNoteAdapter adapter;
    /**
     * Rows shown by the adapter, created in initData; refresh clears it and load-more appends to
     * it, while the click, like and delete handlers read the entry at a row position from it.
     */
    private List<MyNoteBean.DataBean.InfoBean> been;
    private XListOnItemClickListener2 xListOnItemClickListener2;
    private MyNoteAdapter.ZanClick zanClick;
    /**
     * Sent as user_id in every request; filled in initData from preferences, and stays empty when
     * the "cid" key is missing.
     */
    private String uid = "";
    private RecLongClickListener recLongClickListener;
    /**
     * Page number of the last load-more request, where 0 means only the unpaged first fetch is
     * loaded. Trace: the first load-more sends "1" and a second sends "2"; onError steps it back
     * so the same page is asked for again, and refresh resets it to 0.
     */
    private int page = 0;

    @Override
    public int setLayout() {
        return R.layout.activity_my_rote;
    }

    @Override
    public void initView() {
        initTitle();
        write = findView(R.id.tv_write_note);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers this activity with App under the key "myNote", then opens
                // NewNoteActivity to write a new entry.
                App.addDestoryActivity(MyNoteActivity.this, "myNote");
                startActivity(new Intent(MyNoteActivity.this, NewNoteActivity.class));
            }
        });
        llNoNote = findView(R.id.ll_no_note);
        xRecyclerView = findView(R.id.my_note_recy);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                page = 0;
                // Clearing been and attaching a fresh adapter over it drops every loaded page, so
                // no old rows stay on screen while the list is fetched again.
                been.clear();
                adapter = new MyNoteAdapter(MyNoteActivity.this, been, xListOnItemClickListener2, zanClick, recLongClickListener);
                xRecyclerView.setAdapter(adapter);
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", uid);
                // Same user_id and type pair as the first fetch in initData, with no page key, so
                // refresh asks for the same data as opening the screen.
                map.put("type", "3");
                XUtil.Post("http://api.example/diary/for-my-diary", map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        bean = new Gson().fromJson(result, MyNoteBean.class);
                        // success is compared as the text "true", and any other value shows the
                        // failure toast. Every branch, including onError, calls refreshComplete so
                        // the pull-to-refresh header is dismissed whatever the outcome.
                        if (bean.getSuccess().equals("true")) {
                            if (bean.getData().getInfo().size() > 0) {
                                llNoNote.setVisibility(View.GONE);
                                for (int i = 0; i < bean.getData().getInfo().size(); i++) {
                                    MyNoteBean.DataBean.InfoBean infoBean = bean.getData().getInfo().get(i);
                                    been.add(infoBean);
                                }
                                adapter.notifyDataSetChanged();
                                xRecyclerView.refreshComplete();
                            } else {
                                // An empty reply shows the empty-state view llNoNote in place of
                                // the rows.
                                llNoNote.setVisibility(View.VISIBLE);
                                xRecyclerView.refreshComplete();
                            }
                        } else {
                            showMessage("加载失败");
                            xRecyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showMessage("加载失败");
                        xRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

            @Override
            public void onLoadMore() {
                //加载
                page++;
                // Collects only this page's entries so the adapter receives just the new rows.
                final List<MyNoteBean.DataBean.InfoBean> been1 = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", uid);
                map.put("type", "3");
                map.put("page", String.valueOf(page));
                XUtil.Post("http://api.example/diary/for-my-diary", map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        bean = new Gson().fromJson(result, MyNoteBean.class);
                        // The end of data is recognised by comparing the reply's message with the
                        // exact text shown in the toast; any other message falls through to the
                        // size check.
                        if (bean.getData().getMessage().equals("没有数据啦")) {
                            showMessage("没有数据啦");
                            xRecyclerView.loadMoreComplete();
                        } else {
                            if (bean.getData().getInfo().size() > 0) {
                                llNoNote.setVisibility(View.GONE);
                                for (int i = 0; i < bean.getData().getInfo().size(); i++) {
                                    MyNoteBean.DataBean.InfoBean infoBean = bean.getData().getInfo().get(i);
                                    been1.add(infoBean);
                                }
                                // The new page goes both to the adapter through addData and onto
                                // been, because the click, like and delete handlers look rows up
                                // in been by position.
                                adapter.addData(been1);
                                been.addAll(been1);
                                xRecyclerView.loadMoreComplete();
                            } else {
                                // An empty page also shows llNoNote, the same view used when there
                                // are no entries at all.
                                llNoNote.setVisibility(View.VISIBLE);
                                xRecyclerView.loadMoreComplete();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showMessage("加载失败");
                        // Undoes the page++ from onLoadMore, so the next scroll asks for the same
                        // page again; for example, a failure while fetching page 2 leaves page at
                        // 1.
                        page--;
                        xRecyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Read before any request is built, because every map below puts uid as user_id.
        uid = getSharedPreferences("cid", MODE_PRIVATE).getString("cid", "");
        xListOnItemClickListener2 = new XListOnItemClickListener2() {
            @Override
            public void onItemClick(int viewType, int pos) {
                // Passes the tapped row's cid so NoteDetailActivity is told which entry to open.
                startActivity(new Intent(MyNoteActivity.this, NoteDetailActivity.class)
                        .putExtra("cid", been.get(pos).getCid()));
            }
        };
        zanClick = new MyNoteAdapter.ZanClick() {
            @Override
            public void zanClick(final int pos) {
                // is_like "1" selects the unlike branch; any other value, including "0", takes the
                // like branch. Both branches post to the same for-like endpoint with identical
                // parameters.
                if (been.get(pos).getIs_like().equals("1")) {
                    //取消点赞
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", uid);
                    map.put("type", "3");
                    map.put("cid", been.get(pos).getCid());
                    XUtil.Post("http://api.example/diary/for-like", map, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                            if (msgBean.getSuccess().equals("true")) {
                                showMessage("取消成功");
                                been.get(pos).setIs_like("0");
                                // The count is kept as a string and changed locally only after the
                                // server reports success, so "5" becomes "4". Integer.valueOf
                                // throws NumberFormatException if liker is not a whole number.
                                been.get(pos).setLiker(String.valueOf(Integer.valueOf(been.get(pos).getLiker()) - 1));
                                // Redraws every row so the changed is_like and liker values
                                // appear.
                                adapter.notifyDataSetChanged();
                            } else {
                                showMessage("取消失败");
                            }
                        }

                        // A network error shows nothing and leaves is_like and liker as they were.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    //去点赞
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", uid);
                    map.put("type", "3");
                    map.put("cid", been.get(pos).getCid());
                    XUtil.Post("http://api.example/diary/for-like", map, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                            if (msgBean.getSuccess().equals("true")) {
                                showMessage("点赞成功");
                                been.get(pos).setIs_like("1");
                                // Mirror of the unlike branch: on success, is_like becomes "1" and
                                // liker goes up by one, so "5" becomes "6".
                                been.get(pos).setLiker(String.valueOf(Integer.valueOf(been.get(pos).getLiker()) + 1));
                                adapter.notifyDataSetChanged();
                            } else {
                                // A reply whose success is not "true" leaves the row untouched, so
                                // the next tap tries the like again.
                                showMessage("点赞失败");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        };
        recLongClickListener = new RecLongClickListener() {
            @Override
            public void onItemLongClickListener(int position) {
                // A long press on a row opens the delete confirmation for that row's position.
                showDelDialog(position);
            }
        };
        // been and the adapter are first created here, so onRefresh, which calls been.clear(),
        // relies on initData having run before any pull.
        been = new ArrayList<>();
        adapter = new MyNoteAdapter(this, been, xListOnItemClickListener2, zanClick, recLongClickListener);
        xRecyclerView.setAdapter(adapter);
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", uid);
        map.put("type", "3");
        // First fetch for the screen. Unlike onRefresh, it calls no refreshComplete, since no
        // refresh gesture is in progress, and its onError shows nothing.
        XUtil.Post("http://api.example/diary/for-my-diary", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                bean = new Gson().fromJson(result, MyNoteBean.class);
                if (bean.getSuccess().equals("true")) {
                    if (bean.getData().getInfo().size() > 0) {
                        llNoNote.setVisibility(View.GONE);
                        for (int i = 0; i < bean.getData().getInfo().size(); i++) {
                            MyNoteBean.DataBean.InfoBean infoBean = bean.getData().getInfo().get(i);
                            been.add(infoBean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        llNoNote.setVisibility(View.VISIBLE);
                    }
                } else {
                    showMessage("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Wires the back area to finish the activity and sets a default title, which a non-empty
     * "title" extra replaces.
     */
    private void initTitle() {
        RelativeLayout layout = findViewById(R.id.rl_back);
        ImageView im = findViewById(R.id.back);
        im.setImageResource(R.mipmap.img_back);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText("我的日记");
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so either
        // keeps the default title.
        String extra = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(extra)) {
            tvTitle.setText(extra);
        }
    }

    /**
     * 展示删除弹窗
     */
    public void showDelDialog(final int position) {
        // Reuses the delete_cart_dialog layout and hides its tv_dialog_content view, so the dialog
        // shows without that content text.
        View contentView = LayoutInflater.from(this).inflate(R.layout.delete_cart_dialog, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.show();
        TextView del = contentView.findViewById(R.id.tv_delete);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        View content = contentView.findViewById(R.id.tv_dialog_content);
        content.setVisibility(View.GONE);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", uid);
                map.put("type", "3");
                // The entry's cid is sent under the key jid for the delete endpoint.
                map.put("jid", been.get(position).getCid());
                XUtil.Post("http://api.example/diary/diary-delete", map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                        // success is checked against both "false" and "true"; any other value
                        // leaves the dialog open and the list unchanged.
                        if (msgBean.getSuccess().equals("false")) {
                            showMessage("删除失败");
                            dialog.dismiss();
                        } else if (msgBean.getSuccess().equals("true")) {
                            // The row is removed through the adapter only after the server
                            // confirms, using the position captured when the dialog was opened.
                            adapter.remove(position);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure closes the dialog with a toast and keeps the row.
                        showMessage("删除失败");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        // Cancel only closes the dialog and sends no request.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
