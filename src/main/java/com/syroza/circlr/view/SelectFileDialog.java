/*
 * Lets the user pick up to maxOpt files from the device's MediaStore, shown in five tabs of folder
 * groups. initData starts a background thread that calls query once per extension; each call adds
 * the matching files to one of five category maps, keyed by the name of each file's parent folder.
 * The query for apk posts message 4 to mHandler, which hides the loading view and rebuilds the
 * selected tab through mTabListener. onTabSelected copies the chosen map's keys into dirs and
 * points cuttDatas at that map; the adapter reads both. Checking a row updates opt and cuttSize,
 * and the confirm button hands the files in opt to the OptionFileListener.
 */
package com.syroza.circlr.view;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.mucfile.XfileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 从系统URI查询文件信息
 */
public class SelectFileDialog extends Dialog {
    private Context mContext;
    private View mRootView;
    private final LayoutInflater mInflater;

    /**
     * Set by the public constructor only after loading has started; it is read only when the
     * confirm button is clicked.
     */
    private OptionFileListener mListener;
    /**
     * One of the five category maps, picked by the selected tab; the adapter resolves each group
     * through the folder name at the same index in dirs.
     */
    private Map<String, ArrayList> cuttDatas;
    private String dir;
    private ExpandableListView expandableListView;
    private TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mTabListener;
    private Button mBtn;
    private MyExpandableListView myExpandableListView;
    private TextView mTextView;
    private View mLoadView;
    private List<String> dirs = new ArrayList<>();

    /**
     * Selected files keyed by absolute path, so the same file cannot be held twice; insertion
     * order is the order of the files passed to the listener.
     */
    private Map<String, UpFileBean> opt = new LinkedHashMap<>();

    /**
     * Running byte total of the checked files, shown as the selected size.
     */
    private long cuttSize = 0;
    /**
     * Most files that may be checked at once; the checkbox listener refuses a new check once opt
     * already holds this many.
     */
    public int maxOpt = 9;

    /**
     * Category maps filled by query: images, audio and video, office documents and pdf, apk files,
     * and archives and text. LinkedHashMap keeps folder groups in the order their first file was
     * found.
     */
    Map<String, ArrayList> imgDatas = new LinkedHashMap<>();
    Map<String, ArrayList> vidDatas = new LinkedHashMap<>();
    Map<String, ArrayList> wodDatas = new LinkedHashMap<>();
    Map<String, ArrayList> apkDatas = new LinkedHashMap<>();
    Map<String, ArrayList> txtDatas = new LinkedHashMap<>();

    /**
     * Created with no looper argument, so messages run on the looper of the thread that builds the
     * dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only message 4 is acted on. Once every category is filled, it hides the loading view
            // and builds the selected tab's groups here on the main thread; other what values
            // are ignored.
            switch (msg.what) {
                case 4:
                    mLoadView.setVisibility(View.GONE);
                    mTabListener.onTabSelected(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 文件去选择弹窗视图
     *
     * @param context
     * @param themeResId
     * @param inflater
     */
    private SelectFileDialog(Context context, int themeResId, LayoutInflater inflater) {
        super(context, R.style.full_dialog_style);
        mInflater = inflater;
        mContext = context;
        mRootView = mInflater.inflate(R.layout.activity_add_muc_file, null);
        initView();

        if (permission()) {
            initData();
        }
    }

    public SelectFileDialog(Context context, OptionFileListener listener) {
        this(context, 0, LayoutInflater.from(context));
        mListener = listener;
    }

    private boolean permission() {
        return true;
    }

    /**
     * 从系统数据库查询分类号的文件
     */
    public void initData() {
        // The MediaStore queries run off the main thread and only fill the category maps. The
        // groups shown (dirs, cuttDatas) are built on the main thread, through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long s = System.currentTimeMillis();

                //image
                query("png", imgDatas, 1, 10 * 1024);
                query("jpg", imgDatas, 1, 10 * 1024);

                mHandler.sendEmptyMessage(1);

                query("mp3", vidDatas, 2, 1 * 1024 * 1024);
                query("mp4", vidDatas, 3, 5 * 1024 * 1024);
                query("avi", vidDatas, 3, 10 * 1024 * 1024);

                mHandler.sendEmptyMessage(2);

                //word
                query("ppt", wodDatas, 4, 10 * 1024);
                query("xls", wodDatas, 5, 10 * 1024);
                query("doc", wodDatas, 6, 10 * 1024);

                mHandler.sendEmptyMessage(3);

                //txt
                query("rar", txtDatas, 7, 20 * 1024);
                query("zip", txtDatas, 7, 20 * 1024);
                query("txt", txtDatas, 8, 10 * 1024);
                query("pdf", wodDatas, 10, 10 * 1024);

                //apk
                query("apk", apkDatas, 11, 100 * 1024);
            }
        }).start();
    }

    /**
     * Adds every MediaStore file whose path ends in "." plus exname and whose size in bytes
     * exceeds limitsize to dats, newest first by DATE_MODIFIED. type becomes the icon code that
     * fillFileInco reads. For example, query("png", imgDatas, 1, 10 * 1024) keeps only png files
     * above 10240 bytes.
     */
    public void query(String exname, Map<String, ArrayList> dats, int type, int limitsize) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] fileProjection = new String[]{
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
        };
        // The extension and limit are placed directly into the SQL selection text; LIKE here
        // matches the end of the DATA path.
        String fileSelection = MediaStore.Files.FileColumns.DATA + " like \"%." + exname + "\" and " + MediaStore.Files.FileColumns.SIZE + " > " + limitsize;
        String fileOrderBy = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        Cursor fileCursor = contentResolver.query(fileUri, fileProjection, fileSelection, null, fileOrderBy);

        if (fileCursor != null) {
            while (fileCursor.moveToNext()) {
                String file_name = fileCursor.getString(fileCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                if (TextUtils.isEmpty(file_name)) {
                    file_name = fileCursor.getString(fileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                }
                String filePath = fileCursor.getString(fileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                // 按文件所在的上级目录分组
                String segments[] = filePath.split("/");
                // The second-to-last path segment is the parent folder name:
                // "/storage/emulated/0/DCIM/Camera/a.jpg" splits into "", "storage", "emulated",
                // "0", "DCIM", "Camera", "a.jpg", giving "Camera". Two folders with the same name
                // in different places end up in the same group.
                String folder = segments[segments.length - 2];
                ArrayList folderFiles;
                if (dats.containsKey(folder)) {
                    folderFiles = dats.get(folder);
                } else {
                    folderFiles = new ArrayList();
                }
                UpFileBean bean = new UpFileBean();
                bean.type = type;
                bean.file = new File(filePath);
                folderFiles.add(bean);

                dats.put(folder, folderFiles);
            }
            fileCursor.close();
        }
        // Only the apk query signals the end of loading, which is why initData runs it last.
        if ("apk".equalsIgnoreCase(exname)) {
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Adapter that always reads the current dirs and cuttDatas, so the tab listener only has to
     * swap those and call notifyDataSetChanged.
     */
    class MyExpandableListView extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return dirs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            Log.d("smyhvae", "-->" + groupPosition);
            return cuttDatas.get(dirs.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dirs.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return cuttDatas.get(dirs.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child positions serve as IDs even though hasStableIds returns true; they
            // change whenever the tab switches the data.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {//获取父视图
            GroupHolder holder = null;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_muc_file_title, null);
                holder = new GroupHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_group);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.tv.setText(dirs.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {//获取子视图
            FileHolder holder = null;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_muc_file_bean, null);
                holder = new FileHolder();
                holder.ivInco = (ImageView) convertView.findViewById(R.id.iv_file_inco);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_file_time);
                holder.tvSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                holder.cbCase = (CheckBox) convertView.findViewById(R.id.cb_file_case);
                convertView.setTag(holder);
            } else {
                holder = (FileHolder) convertView.getTag();
            }

            // The row's data is looked up again on each bind because a recycled view may have
            // shown a different group or tab.
            String key = dirs.get(groupPosition);
            ArrayList<UpFileBean> list = cuttDatas.get(key);
            File f = list.get(childPosition).file;
            if (f != null) {
                holder.tvName.setText(f.getName());
                holder.tvSize.setText(XfileUtils.fromatSize(f.length()));
                holder.tvTime.setText(XfileUtils.fromatTime(f.lastModified(), "MM-dd HH:mm"));
                // 复用视图时先移除旧监听，避免改动上一个条目的选中状态
                holder.cbCase.setOnCheckedChangeListener(null);
                holder.cbCase.setChecked(list.get(childPosition).selected);
                fillFileInco(list.get(childPosition).type, holder.ivInco, f);
                holder.cbCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // opt.size() > maxOpt - 1 means the list is already full: with maxOpt at
                        // 9, the tenth check shows the toast and is undone.
                        if (isChecked && opt.size() > maxOpt - 1) {
                            Toast.makeText(mContext, mContext.getString(R.string.zdznxz) + maxOpt + mContext.getString(R.string.gwj), Toast.LENGTH_SHORT).show();
                            buttonView.setChecked(false);
                            return;
                        }

                        UpFileBean selected = list.get(childPosition);
                        if (isChecked) {
                            // The file length is read from disk at toggle time, so cuttSize
                            // follows the file's current size rather than the MediaStore SIZE
                            // column.
                            cuttSize += selected.file.length();
                            selected.selected = true;
                            opt.put(selected.file.getAbsolutePath(), selected);
                        } else {
                            cuttSize -= selected.file.length();
                            opt.remove(selected.file.getAbsolutePath());
                        }

                        // Keeps the bean's flag in step with the checkbox, so a recycled row
                        // restores the right state through setChecked.
                        list.get(childPosition).selected = isChecked;
                        // The confirm button is only enabled while at least one file is selected.
                        if (opt.size() > 0) {
                            mBtn.setEnabled(true);
                        } else {
                            mBtn.setEnabled(false);
                        }
                        mBtn.setText(MyApplication.getInstance().getString(R.string.JX_Confirm) + "(" + opt.size() + ")");
                        mTextView.setText(MyApplication.getInstance().getString(R.string.SELECTED) + XfileUtils.fromatSize(cuttSize));
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;// 设置子项可选
        }
    }

    public void click(boolean check, UpFileBean came) {//点选事件

    }

    /**
     * 回调接口
     */
    public interface OptionFileListener {

        /**
         * 一系列操作
         */
        public void option(List<File> files);

    }

    /**
     * Maps the type code set in query to an icon: 1 decodes a 120 by 120 thumbnail of the image
     * itself, 10 is pdf, 11 is apk, and 2 to 8 are the audio, video, office, archive and text
     * codes. Any other code leaves the ImageView as it is.
     */
    public void fillFileInco(int iconid, ImageView imageView, File f) {
        switch (iconid) {
            case 10:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_f);
                break;
            case 1:
            {
                imageView.setImageBitmap(decodeBitmapFromFile(f.getAbsolutePath(), 120, 120));
            }
            break;
            case 2:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_y);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_v);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_p);
                break;
            case 5:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_x);
                break;
            case 6:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_w);
                break;
            case 7:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_z);
                break;
            case 8:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_t);
                break;
            case 11:
                imageView.setImageResource(R.drawable.ic_muc_flie_type_a);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes twice: the first pass only reads the image size into options, and the second decodes
     * pixels scaled down by the computed sample size, so a large image never has to be decoded at
     * full size.
     */
    private Bitmap decodeBitmapFromFile(String filepath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * Returns the largest power of two that still keeps both halved dimensions above the request.
     * For 4000x3000 at 120x120 the halves are 2000 and 1500; the loop doubles through 2, 4, 8 and
     * 16 and stops when 1500 / 16 = 93 is no longer above 120. The result is 16, which decodes to
     * 250x187, still at least 120 on each side.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images that already fit within the request on both sides keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Both halves must exceed the request, so the loop stops as soon as the smaller side
            // would fall to the requested size.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Called from the constructor before initData, so every view and mTabListener exist before the
     * background thread can post message 4.
     */
    private void initView() {
        setContentView(mRootView);
        //初始化ActionBar
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView mTitle = (TextView) findViewById(R.id.tv_title_center);
        mTitle.setText(MyApplication.getInstance().getString(R.string.JXMyFileVC_SelFile));

        // Views are looked up on the inflated root, which setContentView has just installed as the
        // dialog's content.
        mBtn = (Button) mRootView.findViewById(R.id.muc_file_select_btn);
        mLoadView = mRootView.findViewById(R.id.ll_loadding);
        mTextView = (TextView) mRootView.findViewById(R.id.muc_file_select_tv);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab1_layout);
        expandableListView = (ExpandableListView) mRootView.findViewById(R.id.el_expandableListView);
        myExpandableListView = new MyExpandableListView();
        expandableListView.setAdapter(myExpandableListView);

        mTextView.setText(MyApplication.getInstance().getString(R.string.SELECTED) + "0B");
        mBtn.setText(MyApplication.getInstance().getString(R.string.JX_Confirm) + "(" + "0" + ")");

        mTabLayout.addTab(mTabLayout.newTab().setText(MyApplication.getInstance().getString(R.string.VIDEO)));
        // The image tab is added as selected; because the loading view is still visible, its
        // listener call returns early and the images are shown later by the handler.
        mTabLayout.addTab(mTabLayout.newTab().setText(MyApplication.getInstance().getString(R.string.JX_Image)), true);
        mTabLayout.addTab(mTabLayout.newTab().setText(MyApplication.getInstance().getString(R.string.FILE)));
        mTabLayout.addTab(mTabLayout.newTab().setText(MyApplication.getInstance().getString(R.string.APPLICATION)));
        mTabLayout.addTab(mTabLayout.newTab().setText(MyApplication.getInstance().getString(R.string.OTHER)));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The listener is also kept in mTabListener so that mHandler can call onTabSelected
        // directly once loading ends.
        mTabLayout.setOnTabSelectedListener(mTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While loading, the maps are still being filled off the main thread: the groups
                // of the tab selected by then are built when loading ends.
                if (mLoadView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Tabs are recognised by comparing their text with the same string resources used
                // to create them, so the labels must stay distinct.
                if (tab.getText().equals(MyApplication.getInstance().getString(R.string.VIDEO))) {
                    dirs.clear();
                    for (String k : vidDatas.keySet()) {
                        dirs.add(k);
                    }
                    cuttDatas = vidDatas;
                }
                else if (tab.getText().equals(MyApplication.getInstance().getString(R.string.JX_Image))) {
                    dirs.clear();
                    for (String k : imgDatas.keySet()) {
                        dirs.add(k);
                    }
                    cuttDatas = imgDatas;
                }
                else if (tab.getText().equals(MyApplication.getInstance().getString(R.string.FILE))) {
                    dirs.clear();
                    for (String k : wodDatas.keySet()) {
                        dirs.add(k);
                    }
                    cuttDatas = wodDatas;
                }
                else if (tab.getText().equals(MyApplication.getInstance().getString(R.string.APPLICATION))) {
                    dirs.clear();
                    for (String k : apkDatas.keySet()) {
                        dirs.add(k);
                    }
                    cuttDatas = apkDatas;
                }
                else if (tab.getText().equals(MyApplication.getInstance().getString(R.string.OTHER))) {
                    dirs.clear();
                    for (String k : txtDatas.keySet()) {
                        dirs.add(k);
                    }
                    cuttDatas = txtDatas;
                }
                // Groups are rebuilt from the start on every tab change; checked states persist
                // because they live on the UpFileBean objects in the maps.
                myExpandableListView.notifyDataSetChanged();

                // An empty map means no folder held a matching file, so a no-data toast is shown.
                if (cuttDatas.size() == 0) {
                    Toast.makeText(mContext, MyApplication.getInstance().getString(R.string.JX_NoData), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e("xuan", "onTabUnselected: " + tab.getText());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("xuan", "onTabReselected: " + tab.getText());
            }
        });

        mBtn.setEnabled(false);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Files are passed in the order they were selected, since opt is a LinkedHashMap.
                List<File> files = new ArrayList<>();
                for (String k : opt.keySet()) {
                    files.add(opt.get(k).file);
                }
                mListener.option(files);
                dismiss();
            }
        });
    }

    /**
     * View holders are stored as each row's tag so that recycled rows skip repeated findViewById
     * calls.
     */
    class GroupHolder {

        TextView tv;
    }

    class FileHolder {

        public ImageView ivInco;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvSize;
        public CheckBox cbCase;
    }

    /**
     * One found file: selected mirrors its checkbox and type is the icon code given by query.
     */
    class UpFileBean {
        File file;
        boolean selected = false;
        int type;
    }
}
