/*
 * Lists videos from the device media store, newest first by date added, and returns the chosen
 * file's path to the caller. Loading waits for permission to read storage. The query cursor then
 * backs the list adapter directly, and item clicks read the path from that same cursor. The cursor
 * therefore has to stay open until onDestroy closes it.
 */
package com.syroza.circlr.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.PermissionUtils;

/**
 * 选择本地视频：返回 RESULT_OK 和 "file_path"
 */
public class LocalVideoActivity extends BaseActivity {
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        setTitle(R.string.local_video);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In a cursor adapter the item is the shared cursor moved to this row, so the path
                // must be read straight away.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("file_path", cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // loadVideos runs only from this callback; without the permission no adapter is set, and
        // the empty view shows.
        PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, "",
                new PermissionUtils.OnPermissionsOkListener() {
                    @Override
                    public void onPermissionsOkListener() {
                        loadVideos();
                    }
                });
    }

    private void loadVideos() {
        // _ID is requested because cursor adapters require an _id column; DATA is the file path
        // handed back to the caller.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list without an adapter, which is the case onDestroy checks for
        // before closing.
        if (cursor == null) {
            return;
        }
        // Flag 0 turns off automatic requery. Each row shows the display name on the first line
        // and the path on the second.
        mListView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor that the adapter has held since loadVideos, but only when an adapter
        // was ever set.
        if (mListView.getAdapter() != null) {
            ((SimpleCursorAdapter) mListView.getAdapter()).getCursor().close();
        }
    }
}
