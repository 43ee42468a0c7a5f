/*
 * Lets the user finish a before-and-after diary entry: after-treatment photos are picked or taken,
 * cropped to squares and Base64-encoded, and an optional after-treatment video is compressed on a
 * background thread and hex-encoded. The Upload thread and the compressor callbacks report back
 * through the main-thread handler, which moves the type field between 0 (video busy) and -1
 * (idle). The publish button reads these fields, plus the before-photos and before-video held in
 * NewNoteActivity's static fields, into one form map and posts it. Numbered request codes route
 * each picker, camera, crop and video result through onActivityResult to the right handling.
 */
package com.sz.beautyforever_hospital.ui.myNote.note2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sz.beautyforever_hospital.App;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.adapter.viewholder.XListOnItemClickListener;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.tool.CompressListener;
import com.sz.beautyforever_hospital.tool.Compressor;
import com.sz.beautyforever_hospital.tool.ConnectionDetector;
import com.sz.beautyforever_hospital.tool.InitListener;
import com.sz.beautyforever_hospital.ui.login.MsgBean;
import com.sz.beautyforever_hospital.ui.myNote.MyNoteActivity;
import com.sz.beautyforever_hospital.ui.myNote.NewNoteActivity;
import com.sz.beautyforever_hospital.ui.myNote.NewNoteImgAdapter;
import com.sz.beautyforever_hospital.ui.popwindow.GetImgWindow;
import com.sz.beautyforever_hospital.ui.popwindow.GetVideoWindow;
import com.sz.beautyforever_hospital.util.Fileutils;
import com.sz.beautyforever_hospital.util.HardwareUtils;
import com.sz.beautyforever_hospital.util.ImageUtil;
import com.sz.beautyforever_hospital.util.XUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.HttpException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class Note2Activity extends BaseActivity2 implements View.OnClickListener {
    private EditText editText;
    private XRecyclerView xRecyclerView;
    /**
     * Paths shown in the image grid; index 0 is a placeholder entry added in initView, so a real
     * photo at grid position p pairs with baseImgs2 entry p - 1.
     */
    private List<String> imgs = new ArrayList<>();
    private NewNoteImgAdapter adapter;
    private static final int SINGLE_IMG = 100;
    private static final int REQ_CUTTING = 400;
    /**
     * Output file of the current crop request, written by zoomPhoto and read back when the
     * REQ_CUTTING result arrives.
     */
    private Uri cropUri;
    private static final int REQUEST_CAMERA = 200;
    private static final int REQ_CITY = 300;
    /**
     * File the camera app is told to write its photo to; read again when the REQUEST_CAMERA result
     * comes back.
     */
    private String picPath;
    private String uid;
    private String date;
    private ImageView addVideo, delVideo;
    private ArrayList<String> baseImgs2 = new ArrayList<>();      //存储手术图片
    private int did = -1;                                           //存储医生id
    private ArrayList<String> baseImgs = new ArrayList<>();     //存储日记图片
    private String hid, oid;                                //存储医院id,项目id
    private String photo2Str = "";  //存储手术视频
    /**
     * Upload state: -1 means no video is being processed, 0 means compression is running.
     * Publishing only goes ahead at -1, and handler messages 0, 1, 3 and 4 set it back.
     */
    private int type = -1;                                  //判断上传是否完成
    private ProgressBar progressBar;
    private String tag;
    private String pid;                                     //获取项目id
    /**
     * Kept as a field so the anonymous load listener in uploadFile can pass the same command
     * string to execCommand.
     */
    String cmd;                                                     //视频压缩的命令
    public Compressor compressor;                                   //视频压缩的类
    /**
     * Path of a recorded video, resolved from MediaStore; handler case 0 takes the thumbnail from
     * this path.
     */
    String filPathVideo = "";                               //视频的本地地址
    /**
     * Path of a gallery video; handler case 3 takes the thumbnail from this path.
     */
    String path = "";                                       //视频的本地地址
    private String baseVideoBefore;
    public String video2ImgBase64 = "";                         //手术后视频的缩略图
    private String kid = "";
    private int videoSource = -1;                           //标记变量  0,拍摄视频   1,相册视频

    private int requestCode;

    @Override
    public int setLayout() {
        return R.layout.activity_note2;
    }

    @Override
    public void initView() {
        // The title bar must be built before the rest, because it wires up the publish button that
        // reads the other views.
        initTitle();
        editText = findView(R.id.et_write_xinde);
        xRecyclerView = findView(R.id.new_note_img_recy);
        // Four images per row in the photo grid.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        xRecyclerView.setLayoutManager(manager);
        addVideo = findView(R.id.iv_choose_video);
        delVideo = findView(R.id.iv_del_video);
        // The delete-video button stays hidden until a compression succeeds and the handler shows
        // it.
        delVideo.setVisibility(View.GONE);
        delVideo.setOnClickListener(this);
        progressBar = findView(R.id.pgb);
        progressBar.setVisibility(View.GONE);
        // Placeholder at index 0 that the grid shows ahead of real photos; every real path is
        // appended after it.
        imgs.add("xxx");
        addVideo.setOnClickListener(this);


    }

    /**
     * Created on the main thread, so the Upload thread and compressor callbacks post here to touch
     * views. Codes: 0 = camera video done, 3 = gallery video done, 1 = no network, 2 = server not
     * found, 4 = compression failed. 1 and 4 put the add-video button back.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    addVideo.setVisibility(View.VISIBLE);
                    addVideo.setBackground(new BitmapDrawable(
                            getVideoThumbnail(filPathVideo)));
                    delVideo.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    showMessage("上传视频成功");
                    type = -1;
                    break;
                case 1:
                case 4:
                    showMessage(msg.what == 1 ? "无可用网络。" : "视频压缩失败");
                    addVideo.setVisibility(View.VISIBLE);
                    addVideo.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    photo2Str = video2ImgBase64 = "";
                    type = -1;
                    break;
                case 2:
                    showMessage("找不到服务器地址");
                    break;
                case 3:
                    addVideo.setVisibility(View.VISIBLE);
                    addVideo.setBackground(new BitmapDrawable(
                            getVideoThumbnail(path)));
                    delVideo.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    showMessage("上传视频成功");
                    type = -1;
                    break;
            }
        }
    };

    @Override
    public void initData() {
        // An empty string is used when no id is stored under "cid".
        uid = getSharedPreferences("cid", MODE_PRIVATE).getString("cid", "");
        date = getIntent().getStringExtra("date");
        kid = getIntent().getStringExtra("kid");
        hid = getIntent().getStringExtra("hid");
        // Defaults to 0 when the caller sent no "did", and 0 is what picks the cosmetology branch
        // when publishing.
        did = getIntent().getIntExtra("did", 0);
        tag = getIntent().getStringExtra("tag");
        pid = getIntent().getStringExtra("pid");
        baseVideoBefore = getIntent().getStringExtra("videoImg");
        adapter = new NewNoteImgAdapter(this, imgs);
        xRecyclerView.setAdapter(adapter);
        // Deletes one photo from the grid and its encoded copy together, keeping the one-slot
        // offset between the two lists.
        adapter.setxListOnItemClickListener(new XListOnItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                imgs.remove(pos);
                // Example: with imgs = [placeholder, a, b] and baseImgs2 = [A, B], tapping pos 2
                // removes b and then index 1, which is B.
                baseImgs2.remove(pos - 1);
                adapter.notifyDataSetChanged();
            }
        });
        // The add slot opens a bottom sheet; camera goes through the permission check, album opens
        // the single-image picker, and both lead on to cropping.
        adapter.setAddImg(new NewNoteImgAdapter.AddImg() {
            @Override
            public void add() {
                GetImgWindow getImgWindow = new GetImgWindow(Note2Activity.this);
                getImgWindow.setBtnClick(new GetImgWindow.OnBtnClick() {
                    @Override
                    public void onClick(GetImgWindow.TYPE type) {
                        if (type == GetImgWindow.TYPE.CAMERA) {
                            Note2ActivityPermissionsDispatcher.startCameraWithPermissionCheck(Note2Activity.this);
                        } else if (type == GetImgWindow.TYPE.PHOTO) {
                            getImg();
                        }
                    }
                });
                View view = findViewById(R.id.activity_note2);
                getImgWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });

    }

    /**
     * Builds the back arrow, the title text and a publish label added at runtime to the right slot
     * of the title bar.
     */
    private void initTitle() {
        ImageView back = findViewById(R.id.back);
        back.setImageResource(R.mipmap.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("整形日记");
        LinearLayout linearLayout = findViewById(R.id.right);
        final TextView save = new TextView(this);
        int dip2px = HardwareUtils.dip2px(this, 10);
        save.setPadding(0, 0, dip2px, 0);
        save.setText("发布");
        save.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        linearLayout.addView(save);
        // Publishing needs non-empty text, at least one after-photo and no video compression in
        // progress; the progress dialog is shown first and hidden on every path out.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看信息是否完善
                showProgressDialog();
                if (editText.getText().length() > 0 && baseImgs2.size() > 0) {
                    if (type == -1) {
                        // Disabled until the server answers, so repeated taps cannot post twice;
                        // re-enabled on failure or error.
                        save.setClickable(false);
                        Map<String, Object> map = new HashMap<>();
                        map.put("user_id", uid);//通讯id
                        map.put("eid", tag);//日记标签
                        map.put("project_time", date);//日记日期
                        map.put("project_type", pid);//项目id
                        Log.e("diddd", did + "");
                        // did is 0 when no doctor id was passed, and then kid is sent as
                        // "cosmetology"; any other did sends kid, hospital and doctor instead.
                        if (did == 0) {
                            map.put("cosmetology", kid);//项目id
                        } else {
                            map.put("project_id", kid);//项目id
                            map.put("hospital", hid);//医院id
                            map.put("doctor", String.valueOf(did));//医生id
                        }
                        //术前图片
                        List<String> list = new ArrayList<>();
                        // Before-photos come from a static list in NewNoteActivity; it is copied
                        // into a local list before the keys are built.
                        list.addAll(NewNoteActivity.baseImgs);
                        for (int i = 0; i < list.size(); i++) {
                            // Each image becomes its own indexed form key, e.g. two before-photos
                            // give surgery_before_img[0] and surgery_before_img[1].
                            map.put("surgery_before_img[" + i + "]", list.get(i));
                        }
                        //术后图片
                        for (int i = 0; i < baseImgs2.size(); i++) {
                            map.put("surgery_after_img[" + i + "]", baseImgs2.get(i));
                        }
                        //手术前后视频缩略图
                        map.put("surgery_before_video_img", NewNoteActivity.videoImgBase64);
                        // Empty string when no video was chosen, when the thumbnail could not be
                        // read, or after the video was deleted or failed.
                        map.put("surgery_after_video_img", video2ImgBase64);
                        map.put("content", editText.getText().toString());
                        map.put("surgery_before_video", NewNoteActivity.photoStr);
                        map.put("surgery_after_video", photo2Str);
                        Log.e("photo22", NewNoteActivity.photoStr);
                        // The before-video and its thumbnail also come from NewNoteActivity's
                        // static fields; the after-video is the hex string made by uploadFile.
                        XUtil.Post("http://diary-api.example/diary/create", map, new
                                org.xutils.common.Callback.CommonCallback<String>() {

                                    @Override
                                    public void onSuccess(String result) {
                                        Log.e("ressssss", result);
                                        MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                                        // Only the exact string "true" counts as success; anything
                                        // else shows the failure message and lets the user try
                                        // again.
                                        if (msgBean.getSuccess().equals("true")) {
                                            showMessage("发布成功");
                                            // Closes the activities registered as "newNote" and
                                            // "myNote" before opening a fresh MyNoteActivity, so
                                            // the diary list reloads and the old create screens
                                            // leave the back stack.
                                            App.destoryActivity("newNote");
                                            App.destoryActivity("myNote");
                                            startActivity(new Intent(Note2Activity.this, MyNoteActivity.class));
                                            finish();
                                        } else {
                                            showMessage("发布失败");
                                            save.setClickable(true);
                                        }
                                        hideProgressDialog();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        //获取错误码
                                        if (ex instanceof HttpException) { // 网络错误
                                            HttpException httpEx = (HttpException) ex;
                                            int responseCode = httpEx.getCode();
                                            Log.e("codeee", responseCode + "");
                                        }
                                        Log.e("error", ex.getMessage());
                                        showMessage("失败");
                                        hideProgressDialog();
                                        save.setClickable(true);
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {
                                    }

                                    @Override
                                    public void onFinished() {
                                    }
                                });
                    } else if (type == 0) {
                        // Reached while type is 0, i.e. a video is still being compressed; the
                        // post is not sent and the user must tap again later.
                        showMessage("视频上传中，请稍等");
                        hideProgressDialog();
                    }

                } else {
                    showMessage("请填写完整");
                    hideProgressDialog();
                }


            }
        });
        // A "title" extra, when present and non-empty, replaces the default title text.
        String extra = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(extra)) {
            title.setText(extra);
        }
    }

    /**
     * Runs only once the camera permission is granted; the dispatcher calls it from
     * startCameraWithPermissionCheck or after the permission dialog.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void startCamera() {
        // Millisecond timestamp in the external cache dir, so each capture gets a new name;
        // onDestroy clears that directory.
        picPath = getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.e("path", picPath);
        //将file转换成Uri
        Uri imageUri = Uri.fromFile(new File(picPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Shown before the system prompt when a rationale is due; "好的" continues the request and "不行"
     * cancels it, and the dialog cannot be dismissed any other way.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void showExplain(final PermissionRequest request) {
        new AlertDialog.Builder(this).
                setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton("不行", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).setCancelable(false)
                .setMessage("传图片需要开启相机的权限哦!").show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void userDenied() {
        showMessage("用户拒绝权限");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void neverShowDialog() {
        showMessage("没有相应的权限,请在设置中开启权限");
    }


    /**
     * Passes the permission result on to the dispatcher, which then calls startCamera, userDenied
     * or neverShowDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Note2ActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Single-image mode of the Boxing picker; the chosen image comes back under SINGLE_IMG.
     */
    void getImg() {
        BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        Boxing.of(singleImgConfig).withIntent(this, BoxingActivity.class).start(this, SINGLE_IMG);
    }

    /**
     * Boxing picker in video mode; the result comes back under request code 800.
     */
    void getVideo() {
        BoxingConfig videoConfig = new BoxingConfig(BoxingConfig.Mode.VIDEO);
        Boxing.of(videoConfig).withIntent(this, BoxingActivity.class).start(this, 800);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, leaving all state as it
        // was.
        if (resultCode == RESULT_OK) {
            if (requestCode == SINGLE_IMG) {
                List<BaseMedia> result = Boxing.getResult(data);
                // In single mode only the first item is used; a non-image item is ignored.
                BaseMedia baseMedia = result.get(0);
                if (baseMedia instanceof ImageMedia) {
                    String path = baseMedia.getPath();
                    zoomPhoto(Uri.fromFile(new File(path)));
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // picPath was set by startCamera just before the capture, so the photo is cropped
                // from that file.
                zoomPhoto(Uri.fromFile(new File(picPath)));
            } else if (requestCode == REQ_CUTTING) {
                // Appended after the placeholder and any earlier photos, so grid order matches the
                // order of baseImgs2.
                imgs.add(imgs.size(), cropUri.getPath());
                adapter.notifyDataSetChanged();
                // The cropped image is reduced through ImageUtil, then encoded as JPEG at quality
                // 100 and Base64 before being stored for publishing.
                Bitmap upBitmap = ImageUtil.lessenUriImage(cropUri.getPath(), 600);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                upBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                baseImgs2.add(base64);
                Log.e("base", base64);
            } else if (requestCode == 800) {
                //从相册返回的视频文件
                videoSource = 1;
                // Gallery video: the path is stored for handler case 3, compression starts on the
                // Upload thread, and the add button is hidden behind the progress bar.
                List<BaseMedia> result = Boxing.getResult(data);
                BaseMedia baseMedia = result.get(0);
                if (baseMedia instanceof VideoMedia) {
                    path = baseMedia.getPath();
                    new Upload(path).start();
                    addVideo.setVisibility(View.GONE);
                    addVideo.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);
                    // Set to 0 so publishing waits; the handler sets it back to -1 on success, no
                    // network or compression failure.
                    type = 0;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Bitmap bitmap = getVideoThumbnail(path);
                    // If no frame can be read, the stream stays empty and the thumbnail becomes
                    // the Base64 of zero bytes.
                    if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    video2ImgBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                }
            } else if (requestCode == 900) {
                //拍摄视频返回
                videoSource = 0;
                Log.e("data", String.valueOf(data));
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The capture app returns a content Uri, so the real file path is read
                        // from the MediaStore DATA column of its first row.
                        Cursor c = this.getContentResolver().query(uri,
                                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                        // Nothing starts if the query returns no row; type stays -1 and the add
                        // button stays visible.
                        if (c != null && c.moveToFirst()) {
                            filPathVideo = c.getString(0);
                            Log.e("test", filPathVideo);
                            new Upload(filPathVideo).start();
                            addVideo.setVisibility(View.GONE);
                            addVideo.setClickable(false);
                            progressBar.setVisibility(View.VISIBLE);
                            type = 0;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            Bitmap bitmap = getVideoThumbnail(filPathVideo);
                            if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            video2ImgBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        }
                        // Closed whether or not a row was found.
                        if (c != null) c.close();
                    }
                }

            }
        }
    }

    //压缩视频并转换为十六进制字符串
    public void uploadFile(String videoFilePath) {
        try {
            // Re-encodes to H.264 and AAC at 44.1 kHz stereo, 96k, scaled to 640x352, overwriting
            // (-y) one fixed output file; the input path is joined in unquoted, so it is split on
            // spaces like the other arguments.
            cmd = "-y -i " + videoFilePath + " -strict -2 -vcodec libx264 -preset ultrafast " +
                    "-crf 24 " +
                    "-acodec aac -ar 44100 -ac 2 -b:a 96k " +
                    "-s 640x352 -aspect 16:9 /storage/emulated/0/DCIM/Camera/ccc.mp4";
            compressor = new Compressor(this);
            // The compressor binary has to load before a command can run; a load failure is
            // reported as code 4 just like a failed run.
            compressor.loadBinary(new InitListener() {
                @Override
                public void onLoadSuccess() {
                    compressor.execCommand(cmd, new CompressListener() {
                        @Override
                        public void onExecSuccess(String message) {
                            Log.i("success", message);
                            File file = new File("/storage/emulated/0/DCIM/Camera/ccc.mp4");
                            // The whole output file is read into memory and turned into hex, two
                            // characters per byte, so a 5 MB result becomes a 10-million-character
                            // string.
                            photo2Str = byte2hex(File2Bytes(file));
                            Log.e("photo11", photo2Str);
                            // Sends 0 for a recorded video and 3 for a gallery video. Any other
                            // videoSource value sends nothing and leaves type at 0.
                            if (videoSource == 0) {
                                handle.sendEmptyMessage(0);
                            } else if (videoSource == 1) {
                                handle.sendEmptyMessage(3);
                            }

                        }

                        @Override
                        public void onExecFail(String reason) {
                            Log.i("fail", reason);
                            // Code 4 restores the add button, clears the video strings and sets
                            // type back to -1.
                            handle.sendEmptyMessage(4);
                        }

                        @Override
                        public void onExecProgress(String message) {
                            Log.i("progress", message);
                        }
                    });
                }

                @Override
                public void onLoadFail(String reason) {
                    Log.i("fail", reason);
                    handle.sendEmptyMessage(4);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the connectivity check off the main thread; with no connection it posts code 1 and
     * never starts compression.
     */
    public class Upload extends Thread {
        String filpath;

        public Upload(String filpath) {
            this.filpath = filpath;
        }

        @Override
        public void run() {
            super.run();
            ConnectionDetector cd = new ConnectionDetector(Note2Activity.this);
            if (cd.isConnectingToInternet()) {
                uploadFile(filpath);
            } else {
                handle.sendEmptyMessage(1);

            }
        }
    }

    /*
became bytes array from the file
@param file
@return byte array
*/
    public static byte[] File2Bytes(File file) {
        // Reads in 1024-byte chunks; a 2500-byte file takes reads of 1024, 1024 and 452 bytes
        // before read returns -1.
        int byte_size = 1024;
        byte[] bufferHolder = new byte[byte_size];
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(byte_size);
            int tempcount;
            while ((tempcount = fis.read(bufferHolder)) != -1) {
                baos.write(bufferHolder, 0, tempcount);
            }
            fis.close();
            baos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on any read error, including a missing file.
            return null;
        }
    }

    /**
     * 将byte数组转换为16进制字符串
     *
     * @param b byte数组
     * @return 字符串
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF makes the byte unsigned, so -1 becomes 255 and gives "ff" rather
            // than "ffffffff".
            tmp = (Integer.toHexString(b[n] & 0XFF));
            // Single-digit values are zero-padded so each byte takes exactly two characters, e.g.
            // 10 gives "0a".
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }


    /**
     * 根据视频地址获取缩略图
     *
     * @param filePath
     * @return
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Returns null when the path cannot be opened or no frame is found; both exceptions
            // are swallowed.
            retriever.setDataSource(filePath);
            // With no time given, the retriever picks a representative frame of the video.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the native retriever is freed on every path; release may
                // throw IOException on newer platforms, hence the multi-catch.
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void zoomPhoto(Uri uri) {
        // A new timestamped file per crop, so earlier crops in the grid are not overwritten.
        cropUri = Uri.fromFile(new File(getExternalCacheDir() + File.separator + System.currentTimeMillis() + "_crop.png"));
        // Square output a little narrower than the screen, e.g. 1080 px wide gives a 1030 x 1030
        // crop.
        int width = App.metrics.widthPixels - 50;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//可裁剪
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", width);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //不启用人脸识别
        intent.putExtra("noFaceDetection", true);
        // The crop is written to cropUri rather than returned in the Intent, which is why the
        // REQ_CUTTING branch reads cropUri.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQ_CUTTING);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the camera captures and crops kept in the external cache dir, so grid paths are
        // valid only while this screen is alive.
        Fileutils.deleteFiles(getExternalCacheDir());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Lets the user choose between recording a new video and picking one from the gallery.
            case R.id.iv_choose_video:
                GetVideoWindow getVideoWindow = new GetVideoWindow(this);
                getVideoWindow.setBtnClick(new GetVideoWindow.OnBtnClick() {
                    @Override
                    public void onClick(GetVideoWindow.TYPE type) {
                        if (type == GetVideoWindow.TYPE.VIDEO) {
                            newVideo();
                        } else if (type == GetVideoWindow.TYPE.PHOTO) {
                            getVideo();
                        }
                    }
                });
                View view = findViewById(R.id.activity_note2);
                getVideoWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                break;
            case R.id.iv_del_video:
                // Restores the empty placeholder image and clears the encoded video and thumbnail,
                // so a later publish sends empty values for both.
                addVideo.setBackground(getResources().getDrawable(R.mipmap.xieshang));
                delVideo.setVisibility(View.GONE);
                addVideo.setClickable(true);
                photo2Str = video2ImgBase64 = "";
                break;
        }
    }

    private void newVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Asks the capture app for a clip of at most 10 seconds; the result comes back under
        // request code 900.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 50);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, 900);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused EditText the keyboard is hidden, and the event then
        // goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch falls outside its box; with
        // no focus or a non-EditText focus the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons in window coordinates, so a touch exactly on the border counts as
            // outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The system back key is swallowed, so the screen can only be left with the title bar's back
     * arrow or by publishing.
     */
    @Override
    public void onBackPressed() {

    }
}
