/*
 * Lists one local folder at a time in a RecyclerView, with a breadcrumb bar, an optional back row
 * to the parent, pull-to-refresh and per-row popup menus, and starts archive extraction from those
 * rows. The startup arguments choose the starting folder, the root that bounds the breadcrumbs and
 * the back row, and the primary folder that the home button opens. Each navigation goes through
 * the adapter's navigateTo, which sets currentFolder and calls loadFiles. loadFiles rebuilds the
 * breadcrumbs, lists the folder on an IO thread and publishes the result on the main thread. Menu
 * choices pass through menuListener to dialogs, external apps or extraction tasks. While a task
 * runs a progress overlay is shown; a tap on the overlay background or a pause swaps the task's
 * listener for one built from a title and text, and the overlay closes.
 */
package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.ServiceLocator;
import com.lordavia.core.service.ServiceHolder;
import com.lordavia.p7zipapp.service.ArchiveDetector;
import com.lordavia.p7zipapp.service.FileListService;
import com.lordavia.p7zipapp.ui.TaskExecutors;
import com.lordavia.p7zipapp.ui.p7zip.CompressDialog;
import com.lordavia.p7zipapp.ui.p7zip.ExtractTask;
import com.lordavia.p7zipapp.ui.p7zip.ExtractTaskListenerUi;
import com.lordavia.p7zipapp.ui.p7zip.ExtractToCacheListenerUi;
import com.lordavia.p7zipapp.ui.p7zip.ExtractToCacheTask;
import com.lordavia.p7zipapp.ui.p7zip.PasswordDialog;
import com.lordavia.p7zipapp.ui.p7zip.ProgressOverlay;
import com.lordavia.p7zipapp.util.FileIntents;
import com.lordavia.p7zipapp.util.FormatUtils;
import com.lordavia.p7zipapp.util.MimeUtils;
import com.lordavia.rarextractor.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The fields below are shared by the fragment and its inner adapter. The adapter reads
 * currentFolder, rootPath, primaryPath and the services directly rather than keeping copies.
 */
public class FileBrowserFragment extends Fragment {
    /**
     * Kept so that onHiddenChanged can give focus back to the root view, which owns the key
     * listener that handles the back key.
     */
    private ViewGroup contentView;

    /**
     * loadFiles calls this on the main thread only after a listing succeeds. On failure it is not
     * called, and the error handler stops the refresh indicator itself.
     */
    public interface OnCompleteCallback {
        void onComplete();
    }

    private LinearLayout breadcrumbsContainer;//路径面包屑
    /**
     * Parallel to the crumb views. Index 0 is always the root, and the last element is the folder
     * being shown, so navigateUp treats the second-to-last element as the parent.
     */
    private List<File> breadcrumbFiles = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Each menu is kept so that opening another menu of the same kind first dismisses the one
     * already on screen.
     */
    private PopupMenu filePopupMenu, folderPopupMenu;
    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Both holders are fetched in onCreateView by string key, and get() is called at each use
     * instead of caching the service.
     */
    private ServiceHolder<FileListService> fileService;
    private ServiceHolder<ArchiveDetector> p7zipService;
    /**
     * Stays null until an argument sets it or loadFiles picks a start folder. hasParentEntry and
     * the click handlers assume it is set once a listing exists.
     */
    private File currentFolder;
    /**
     * Compared as a plain string prefix of absolute paths by hasParentEntry and updateBreadcrumbs.
     */
    private String rootPath = "/";//最顶级路径
    private String primaryPath = null;//标注点路径
    /**
     * Written only by the adapter's navigateTo, and only when the target differs from the current
     * folder.
     */
    private String previousPath;//上次所在的文件夹，用于返回后定位

    private SwipeRefreshLayout refreshLayout;
    private ImageButton primaryFolderButton;
    private ProgressOverlay progressOverlay;

    /**
     * All three flags come from the arguments. showMoreMenu hides every row's more button,
     * justShowFolder limits listings to directories, and fileDisabled shows file rows as disabled.
     */
    private boolean showMoreMenu = true;
    private boolean justShowFolder = false;
    private boolean fileDisabled;
    /**
     * The tag is the File that updateBreadcrumbs stored on each crumb view. A view without a tag
     * is ignored.
     */
    private View.OnClickListener crumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File crumbFile = (File) v.getTag();
            if (crumbFile != null) {
                navigateTo(crumbFile);
            }
        }
    };//点面包屑事件
    /**
     * Created anew by each extractToFolder call and fed by onActivityResult with the chosen
     * folder. It is cleared once a task starts, so any later result for request 100 is dropped.
     */
    private PublishSubject<String> folderResultSubject;
    /**
     * The most recently started extraction task. onPause checks its runtime type to pick the
     * matching listener factory.
     */
    private AsyncTask extractTask;

    /**
     * Sets no arguments, so onCreateView skips the argument block and the first load starts from
     * the service's default folder.
     */
    public static FileBrowserFragment newInstance() {
        return new FileBrowserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All argument keys are optional. Absent values fall back as follows, and empty ones leave
        // the field defaults in place.
        Bundle args = getArguments();
        if (args != null) {
            String folderPath = args.getString("INTENT_EXTRA_KEY_FOLDER_PATH");
            String rootPath = args.getString("INTENT_EXTRA_KEY_ROOT_PATH");
            String primaryPath = args.getString("INTENT_EXTRA_KEY_PRIMARY_PATH");
            // Fallback chain: the root defaults to the start folder, and the primary folder
            // defaults to the root. For example, with only "/x/y" given, root and primary are both
            // "/x/y", so there is no back row at the start.
            if (rootPath == null) {
                rootPath = folderPath;
            }
            if (primaryPath == null) {
                primaryPath = rootPath;
            }

            showMoreMenu = args.getBoolean("INTENT_EXTRA_KEY_SHOW_MORE_MENU", true);
            justShowFolder = args.getBoolean("INTENT_EXTRA_KEY_JUST_SHOW_FOLDER", false);
            fileDisabled = args.getBoolean("EXTRA_DISABLE_FILE", false);

            // An empty or missing value keeps the defaults: currentFolder null, rootPath "/",
            // primaryPath null.
            if (!TextUtils.isEmpty(folderPath)) {
                currentFolder = new File(folderPath);
            }
            if (!TextUtils.isEmpty(rootPath)) {
                this.setRootPath(rootPath);
            }
            if (!TextUtils.isEmpty(primaryPath)) {
                this.primaryPath = primaryPath;
            }
        }

        // Looked up before initViews, because initViews starts the first load, which calls
        // fileService immediately.
        fileService = ServiceLocator.getService("LOCAL_FILE_SERVICE");
        p7zipService = ServiceLocator.getService("P7ZIP_SERVICE");
        this.inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fgt_browse_file, container, false);
        // The root view must be focusable for its key listener to receive key events.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP handles each press once. Returning navigateUp's false
                // at the root leaves the back key to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return navigateUp();
                }
                return false;
            }
        });

        this.contentView = (ViewGroup) view;
        this.initViews(view);
        return view;
    }

    /**
     * Steps up through the breadcrumb list rather than getParentFile, so it never goes above
     * rootPath. When only the root crumb exists, it does nothing and reports the key as unhandled.
     */
    private boolean navigateUp() {
        if (breadcrumbFiles.size() > 1) {
            // 面包屑列表的倒数第二个元素即上一级
            File upperFileToShow = breadcrumbFiles.get(breadcrumbFiles.size() - 2);
            navigateTo(upperFileToShow);
            return true;
        }
        return false;
    }

    /**
     * Builds the list, breadcrumb bar, home button and refresh layout, then starts the first load
     * with the refresh indicator on.
     */
    private void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_file);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        final FileListAdapter adapter = new FileListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.breadcrumbsContainer = (LinearLayout) view.findViewById(R.id.breadcrumbs_container);
        this.primaryFolderButton = (ImageButton) view.findViewById(R.id.btn_primary_folder);
        this.primaryFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the normal navigation path, so previousPath is recorded and the
                // list scrolls back toward the folder just left.
                navigateTo(new File(primaryPath));
            }
        });
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A pull reloads currentFolder as it is; it does not navigate anywhere else.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.loadFiles(new OnCompleteCallback() {
                    @Override
                    public void onComplete() {
                        //移除刷新
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        // Turned on by hand because the first load is not started by a pull. The success callback
        // or the error handler turns it off.
        refreshLayout.setRefreshing(true);

        adapter.loadFiles(new OnCompleteCallback() {
            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Public entry point, also used by the crumb and home-button listeners. It only delegates to
     * the adapter.
     */
    public void navigateTo(File newFolder) {
        adapter.navigateTo(newFolder);
    }

    /**
     * Maps adapter positions to entries. When hasParentEntry is true, position 0 is a back row and
     * entry i sits at position i + 1. View type 0 covers folders and the back row; type 1 covers
     * files.
     */
    private class FileListAdapter extends RecyclerView.Adapter {
        private List<File> entries;
        private int selectedPosition = -1;
        /**
         * Used for the toasts and for launching files from row clicks.
         */
        private Context context;

        public FileListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types inflate the same layout. onBindViewHolder then shows or hides its
            // parts for each row.
            View view = inflater.inflate(R.layout.item_expleror_file, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            FileViewHolder holder = (FileViewHolder) vh;
            File currentFile;
            String fileName;
            int entryIndex;
            boolean isBackItem = false;
            // Adapter positions and entries indices differ by one whenever the back row exists.
            // entryIndex is -1 for the back row.
            if (hasParentEntry()) {
                if (position == 0) {
                    isBackItem = true;
                    // The back row binds the parent folder only so that the date line has a file
                    // to read. The name is left null because the name view is hidden.
                    currentFile = currentFolder.getParentFile();
                    fileName = null;
                    entryIndex = -1;
                } else {
                    entryIndex = position - 1;
                    currentFile = entries.get(entryIndex);
                    fileName = currentFile.getName();
                }
            } else {
                entryIndex = position;
                currentFile = entries.get(entryIndex);
                fileName = currentFile.getName();
            }

            holder.nameView.setText(fileName);
            // File.lastModified returns milliseconds, so dividing by 1000 passes whole seconds to
            // the formatter.
            holder.dateView.setText(FormatUtils.formatDate(getContext(), currentFile.lastModified() / 1000));
            // Type 0 is chosen for the back row and for folders. Both branches set every
            // visibility explicitly, because a recycled holder may still carry the settings of
            // another row.
            if (holder.getItemViewType() == 0) {
                if (isBackItem) {
                    holder.parentView.setVisibility(View.VISIBLE);
                    holder.moreButton.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.GONE);
                    holder.dateView.setVisibility(View.GONE);
                } else {
                    holder.parentView.setVisibility(View.GONE);
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.moreButton.setVisibility(View.VISIBLE);
                }
                // Folder rows never show a size; File.length is not meaningful for directories.
                holder.sizeView.setVisibility(View.GONE);
                // An unreadable folder gets no more button. The back row also reaches the branches
                // below, but its button was already hidden above.
                if (!currentFile.canRead()) {
                    holder.moreButton.setVisibility(View.GONE);
                } else if (!showMoreMenu) {
                    holder.moreButton.setVisibility(View.GONE);
                } else {
                    // For the back row this index is -1. The click guard below ignores that value,
                    // so a listener that is installed but hidden does nothing.
                    final int finalPosition = entryIndex;
                    holder.setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalPosition != -1) {
                                File clickFile = entries.get(finalPosition);
                                FileBrowserFragment.this.showFolderMenu(v, clickFile);
                            }
                        }
                    });
                }

                holder.iconView.setImageResource(R.drawable.folder);
                // Folder views are re-enabled because this holder may earlier have shown a file
                // row disabled by fileDisabled.
                if (fileDisabled) {
                    holder.getItemView().setEnabled(true);
                    holder.nameView.setEnabled(true);
                    holder.dateView.setEnabled(true);
                    holder.sizeView.setEnabled(true);
                }

            } else {
                // File rows: the back-row label is hidden and the size is shown. With fileDisabled
                // set, the row and its texts are disabled but still receive listeners below.
                holder.parentView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
                if (fileDisabled){
                    holder.getItemView().setEnabled(false);
                    holder.nameView.setEnabled(false);
                    holder.dateView.setEnabled(false);
                    holder.sizeView.setEnabled(false);
                }
                holder.dateView.setVisibility(View.VISIBLE);
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText(FormatUtils.formatFileSize(currentFile.length()));

                // The icon is chosen from the lowercased file name. Archives the service supports
                // are checked first, and any other supported archive falls back to the zip icon.
                // For example, "Photo.JPG" becomes "photo.jpg" and gets the picture icon, while
                // "a.tar.gz" ends with ".gz" and gets the gzip icon.
                String nameLc = currentFile.getName().toLowerCase();
                if (p7zipService.get().isSupported(currentFile)) {
                    if (nameLc.endsWith(".7z")) {
                        holder.iconView.setImageResource(R.drawable.sevenz);
                    } else if (nameLc.endsWith(".zip")) {
                        holder.iconView.setImageResource(R.drawable.zip);
                    } else if (nameLc.endsWith(".gz")) {
                        holder.iconView.setImageResource(R.drawable.gzip);
                    } else if (nameLc.endsWith(".tar")) {
                        holder.iconView.setImageResource(R.drawable.tar);
                    } else if (nameLc.endsWith(".rar")) {
                        holder.iconView.setImageResource(R.drawable.rar);
                    } else {
                        holder.iconView.setImageResource(R.drawable.zip);
                    }
                } else {
                    if (nameLc.endsWith(".wav")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_wav);
                    } else if (nameLc.endsWith(".mp3")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_mp3);
                    } else if (nameLc.endsWith(".mid")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_mid);
                    } else if (nameLc.endsWith(".jpg")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_picture);
                    } else if (nameLc.endsWith(".png")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_picture);
                    } else if (nameLc.endsWith(".gif")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_picture);
                    } else if (nameLc.endsWith(".bmp")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_picture);
                    } else if (nameLc.endsWith(".wma")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_wma);
                    } else if (nameLc.endsWith(".mp4")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_video);
                    } else if (nameLc.endsWith(".3gp")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_video);
                    } else if (nameLc.endsWith(".doc")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_office);
                    } else if (nameLc.endsWith(".docx")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_office);
                    } else if (nameLc.endsWith(".xls")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_office);
                    } else if (nameLc.endsWith(".xlsx")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_office);
                    } else if (nameLc.endsWith(".ppt")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_office);
                    } else if (nameLc.endsWith(".pptx")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_office);
                    } else if (nameLc.endsWith(".pdf")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_pdf);
                    } else if (nameLc.endsWith(".txt")) {
                        holder.iconView.setImageResource(R.drawable.file_icon_txt);
                    } else {
                        holder.iconView.setImageResource(R.drawable.file_icon_default);
                    }
                }

                // Unlike folders, file rows show the menu button even when the file is unreadable.
                // showFileMenu hides the items that need read access instead.
                if (!showMoreMenu) {
                    holder.moreButton.setVisibility(View.GONE);
                } else {
                    holder.moreButton.setVisibility(View.VISIBLE);
                    final int finalPosition = entryIndex;
                    holder.setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalPosition != -1) {
                                File clickFile = entries.get(finalPosition);
                                FileBrowserFragment.this.showFileMenu(v, clickFile);
                            }
                        }
                    });
                }
            }
            // The index is captured at bind time and the File is looked up only at click time.
            // Every change to entries calls notifyDataSetChanged, which rebinds rows so the
            // indices stay in step.
            final int finalPosition = entryIndex;
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalPosition == -1) {
                        // The back row opens the folder's real parent, not the previous
                        // breadcrumb. The two are the same only while the current folder lies
                        // under rootPath.
                        navigateTo(currentFolder.getParentFile());
                    } else {
                        File clickFile = entries.get(finalPosition);
                        if (clickFile.isDirectory()) {
                            if (clickFile.canRead()) {
                                navigateTo(clickFile);
                            } else {
                                Toast.makeText(context, R.string.warn_no_permission_read_folder, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else {
                            // A tap on a supported archive extracts it into the external cache and
                            // opens the result in BrowseFileAct. Any other file goes to an app
                            // chosen by MIME type.
                            if (p7zipService.get().isSupported(clickFile)) {
                                //浏览压缩包内容
                                extractToCache(clickFile.getAbsolutePath());
                            } else {
                                //执行默认操作
                                FileIntents.openFile(context, clickFile, MimeUtils.getMimeType(clickFile));
                            }
                        }
                    }
                }
            });

            // Set in both directions, because a recycled holder may still be marked selected from
            // another position.
            if (selectedPosition == position) {
                holder.getItemView().setSelected(true);
            } else {
                holder.getItemView().setSelected(false);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same position-to-entry mapping as onBindViewHolder. It calls isDirectory on
            // each row, so the type comes from the file system at bind time.
            File file;
            if (hasParentEntry()) {
                if (position == 0) {
                    return 0;
                } else {
                    file = entries.get(position - 1);
                }
            } else {
                file = entries.get(position);
            }
            return file.isDirectory() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, including no back row, until the first listing arrives.
            // Otherwise the back row adds one: for example, three entries in a subfolder under the
            // root give four rows.
            return entries == null ? 0 : (hasParentEntry() ? entries
                    .size() + 1 : entries.size());
        }

        public void loadFiles(final OnCompleteCallback onComplete) {
            // Without a current folder, the start folder comes from primaryPath, or else from the
            // service's default folder. In the default case, that default also becomes
            // primaryPath, so the primary-folder button returns to it. Either way the listing is
            // of that start folder.
            if (currentFolder == null) {
                if (TextUtils.isEmpty(primaryPath)) {
                    currentFolder = fileService.get().getDefaultFolder();
                    primaryPath = currentFolder.getAbsolutePath();
                } else {
                    currentFolder = new File(primaryPath);
                }

                // The breadcrumbs are rebuilt before the listing is requested, so they show the
                // new folder even if the listing later fails.
                updateBreadcrumbs(currentFolder);
                // A null filter lists every entry; with justShowFolder set, only directories pass.
                FileFilter fileFilter = null;
                if (justShowFolder) {
                    fileFilter = new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isDirectory();
                        }
                    };
                }
                // The listing runs on an IO thread and is delivered on the main thread, so entries
                // is replaced and the list redrawn on the UI thread. The list received is later
                // edited in place by removeFile and replaceFile.
                fileService.get()
                        .listFiles(currentFolder, fileFilter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<File>>() {
                            @Override
                            public void call(List<File> files) {
                                FileListAdapter.this.entries = files;
                                FileListAdapter.this.notifyDataSetChanged();
                                if (onComplete != null) {
                                    onComplete.onComplete();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure entries keeps the previous listing; the refresh
                                // indicator is stopped and a toast is shown.
                                refreshLayout.setRefreshing(false);
                                Toast.makeText(context, R.string.warn_no_permission_read_folder, Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
            } else {
                // Same listing as the branch above, but for a folder that navigateTo,
                // setCurrentFolder or onCreateView has already set.
                updateBreadcrumbs(currentFolder);
                FileFilter fileFilter = null;
                if (justShowFolder) {
                    fileFilter = new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isDirectory();
                        }
                    };
                }
                fileService.get()
                        .listFiles(currentFolder, fileFilter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<File>>() {
                            @Override
                            public void call(List<File> files) {
                                FileListAdapter.this.entries = files;
                                FileListAdapter.this.notifyDataSetChanged();
                                if (onComplete != null) {
                                    onComplete.onComplete();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The error handler stops the indicator itself, because onComplete
                                // is not called on failure. entries keeps the previous listing.
                                refreshLayout.setRefreshing(false);
                                Toast.makeText(context, R.string.warn_no_permission_read_folder, Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
            }
        }

        // 当前目录在根路径之下时，列表第一项为返回上级
        private boolean hasParentEntry() {
            // File.equals compares path names, so rootPath must be spelled as currentFolder's
            // absolute path is. Examples: with root "/storage", "/storage/a" gets a back row,
            // "/storage" does not, and "/data" does not, because it is outside the root.
            File rootFolder = new File(rootPath);
            return !currentFolder.equals(rootFolder) &&
                    currentFolder.getAbsolutePath().startsWith(rootPath);
        }

        public void navigateTo(File newFolder) {
            // previousPath is left alone when the same folder is opened again, so a refresh
            // through navigateTo keeps the earlier scroll target.
            if ((currentFolder != null) && (!newFolder.equals(currentFolder))) {
                previousPath = currentFolder.getAbsolutePath();
            }
            // The indicator is turned on here, and it is turned off in the callback or in
            // loadFiles's error handler.
            refreshLayout.setRefreshing(true);
            currentFolder = newFolder;
            loadFiles(new OnCompleteCallback() {
                @Override
                public void onComplete() {
                    // The block below runs only when the new folder is an ancestor of the one just
                    // left, as after going up or tapping a breadcrumb.
                    refreshLayout.setRefreshing(false);
                    // 返回上级后滚动到之前所在的文件夹
                    String currentPath = currentFolder.getAbsolutePath();
                    if (previousPath != null && !previousPath.equals(currentPath) &&
                            previousPath.startsWith(currentPath)) {
                        // The separator after currentPath is skipped unless currentPath already
                        // ends with one (as "/" does), and only the first
                        // remaining segment is kept, because that is the child listed in this
                        // folder. Example: currentPath "/a" and previousPath "/a/b/c" give "b/c",
                        // so the code looks up "/a/b".
                        String relPath = previousPath.substring(currentPath.length() +
                                (currentPath.endsWith("/") ? 0 : 1));
                        String[] subpath = relPath.split("/");
                        File previousFolder = new File(currentFolder, subpath[0]);
                        // indexOf returns an adapter position that already allows for the back
                        // row. The offset of half the list height places the found row's top edge
                        // at the middle of the list.
                        int selectedItem = indexOf(previousFolder);
                        if (selectedItem != -1) {
                            layoutManager
                                    .scrollToPositionWithOffset(selectedItem,
                                            recyclerView.getMeasuredHeight() /
                                                    2);
                        }
                    }
                }
            });
        }

        /**
         * Linear search over entries that keeps the last match. A match is shifted by one when the
         * back row exists, because the result is an adapter position. For example, a match at
         * entry 2 with a back row returns 3.
         */
        public int indexOf(File item) {
            int index = -1;
            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).equals(item)) {
                        index = i;
                    }
                }
            }
            if ((index == -1) && hasParentEntry()) {
                if (currentFolder.getParent().equals(item)) {
                    index = 0;
                }
            } else if ((index != -1) && hasParentEntry()) {
                index++;
            }
            return index;
        }

        /**
         * Removes the first entry equal to the deleted file, without a new listing. It still
         * redraws even if no entry matched.
         */
        public void removeFile(File file) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).equals(file)) {
                    entries.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Matched by path string, because after a rename the old File no longer exists on disk.
         * The new File takes the same slot, so the row keeps its place in the list.
         */
        public void replaceFile(String oldPath, File newFile) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getAbsolutePath().equals(oldPath)) {
                    entries.set(i, newFile);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Click listeners are attached once in the constructor and forward to replaceable fields.
     * Binding a row only swaps these fields and never registers new view listeners.
     */
    private class FileViewHolder extends RecyclerView.ViewHolder {
        private View.OnClickListener itemClickListener;
        private View.OnClickListener moreClickListener;
        private TextView nameView, dateView, sizeView, parentView;
        private ImageButton moreButton;
        private ImageView iconView;
        /**
         * Holds the same root view that was passed to the constructor, and getItemView returns it.
         */
        private View itemView;

        public FileViewHolder(View v) {
            super(v);
            this.itemView = v;
            nameView = (TextView) v.findViewById(R.id.file_name);
            dateView = (TextView) v.findViewById(R.id.file_date);
            sizeView = (TextView) v.findViewById(R.id.file_size);
            iconView = (ImageView) v.findViewById(R.id.file_icon);
            moreButton = (ImageButton) v.findViewById(R.id.btn_more);
            parentView = (TextView) v.findViewById(R.id.file_parent);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.onClick(v);
                    }
                }
            });
        }

        public void setItemClickListener(View.OnClickListener listener) {
            this.itemClickListener = listener;
        }

        public void setMoreClickListener(View.OnClickListener listener) {
            this.moreClickListener = listener;
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * Closes any file menu still open, and does nothing for directories. Items are then hidden
     * according to the file's read and write permissions before the menu is shown.
     */
    private void showFileMenu(View anchor, final File file) {
        dismissFileMenu();
        if (!file.isDirectory()) {
            PopupMenu popup = new PopupMenu(getContext(), anchor);
            popup.inflate(R.menu.fileexplorer_file_more);
            Menu menu = popup.getMenu();

            // For a readable file, extract is offered only for archives the service supports, and
            // delete only when the file is writable.
            if (file.canRead()) {
                if (!p7zipService.get().isSupported(file)) { //仅在文件制定支持列表中的，才显示解压菜单
                    MenuItem item = menu.findItem(R.id.opt_file_extract_to);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
                if (!file.canWrite()) {
                    MenuItem item = menu.findItem(R.id.opt_file_delete);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
            } else {
                // For an unreadable file, info, extract, browse and delete are hidden. Any other
                // items stay as the menu resource defines them.
                MenuItem item = menu.findItem(R.id.opt_file_info);
                if (item != null) {
                    item.setVisible(false);
                }
                item = menu.findItem(R.id.opt_file_extract_to);
                if (item != null) {
                    item.setVisible(false);
                }
                item = menu.findItem(R.id.opt_file_browse);
                if (item != null) {
                    item.setVisible(false);
                }
                item = menu.findItem(R.id.opt_file_delete);
                if (item != null) {
                    item.setVisible(false);
                }
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returns whatever menuListener returns, which is false for every item.
                    return menuListener.onFileMenuItemSelected(item, file);
                }
            });

            this.filePopupMenu = popup;
            popup.show();
        }

    }

    private void dismissFileMenu() {
        if (filePopupMenu != null) {
            filePopupMenu.dismiss();
            filePopupMenu = null;
        }
    }

    /**
     * Folder menus get no permission filtering here. onBindViewHolder only installs the button
     * listener when the folder is readable.
     */
    private void showFolderMenu(View anchor, final File file) {
        dismissFolderMenu();

        PopupMenu popup = new PopupMenu(getContext(), anchor);
        popup.inflate(R.menu.fileexplorer_folder_more);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuListener.onFileMenuItemSelected(item, file);
            }
        });

        this.folderPopupMenu = popup;
        popup.show();
    }

    private void dismissFolderMenu() {
        if (folderPopupMenu != null) {
            folderPopupMenu.dismiss();
            folderPopupMenu = null;
        }
    }

    /**
     * Takes effect on the next load, where hasParentEntry and updateBreadcrumbs read it.
     */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Strips rootPath from the folder's path, splits the rest into segments, and adds one crumb
     * per segment, separated by ">" labels. breadcrumbFiles is rebuilt in step with the views, and
     * the last crumb is marked selected. Example: root "/storage" and folder "/storage/a/b" give
     * crumbs "/", "a" and "b" for "/storage", "/storage/a" and "/storage/a/b".
     */
    private void updateBreadcrumbs(File currentFolder) {
        breadcrumbFiles.clear();
        breadcrumbsContainer.removeAllViews();

        String relPath = currentFolder.getAbsolutePath();
        if (relPath.startsWith(rootPath)) {
            relPath = relPath.substring(rootPath.length());
        }
        if (relPath.startsWith(File.separator)) {
            relPath = relPath.substring(1);
        }

        String[] subpath = null;
        // An empty remainder means the folder is the root itself. Only the root crumb is added,
        // and it is selected.
        if (relPath.length() != 0) {
            subpath = relPath.split(File.separator);
        }

        TextView sep = null;
        // The first crumb is always labelled "/", whatever rootPath is, and it navigates to
        // rootPath.
        TextView crumb = (TextView) inflater.inflate(R.layout.item_crumb_item, breadcrumbsContainer, false);
        crumb.setText("/");
        File crumbFile = new File(rootPath);
        breadcrumbFiles.add(crumbFile);
        crumb.setTag(crumbFile);
        crumb.setOnClickListener(crumbClickListener);
        breadcrumbsContainer.addView(crumb);
        if (subpath == null || subpath.length == 0) {
            crumb.setSelected(true);
        } else {
            for (int i = 0; i < subpath.length; i++) {
                sep = new TextView(getContext());
                sep.setText(">");
                breadcrumbsContainer.addView(sep);
                crumb = (TextView) inflater.inflate(R.layout.item_crumb_item, breadcrumbsContainer, false);
                crumb.setText(subpath[i]);
                // Each crumb's path is rootPath plus the segments up to and including this one,
                // joined by "/". An empty segment adds no separator.
                StringBuilder sb = new StringBuilder();
                sb.append(rootPath);
                for (int j = 0; j <= i; j++) {
                    if (subpath[j].length() != 0) {
                        sb.append("/");
                    }
                    sb.append(subpath[j]);
                }
                crumbFile = new File(sb.toString());
                breadcrumbFiles.add(crumbFile);
                crumb.setTag(crumbFile);
                crumb.setOnClickListener(crumbClickListener);
                breadcrumbsContainer.addView(crumb);

                if (i == subpath.length - 1) {
                    crumb.setSelected(true);
                }
            }
        }
    }

    public interface FileMenuListener {
        boolean onFileMenuItemSelected(MenuItem item, File file);
    }

    /**
     * Dispatches both the file and folder menus by item id. Several folder and file items share
     * handlers, and ids not listed are ignored. It always returns false.
     */
    private FileMenuListener menuListener = new FileMenuListener() {
        @Override
        public boolean onFileMenuItemSelected(MenuItem item, File file) {
            int id = item.getItemId();

            if (id == R.id.opt_file_browse) {
                openFile(file);
            } else if (id == R.id.opt_file_extract_to) {
                extractToFolder(file.getAbsolutePath());
            } else if (id == R.id.opt_file_open_with) {
                openWith(file);
            } else if (id == R.id.opt_file_info) {
                showFileInfo(file.getAbsolutePath());
            } else if (id == R.id.opt_file_delete) {
                showDeleteDialog(file.getAbsolutePath());
            } else if (id == R.id.opt_folder_browse) {
                // Sets the folder directly, without going through navigateTo, so previousPath is
                // not updated and no scroll follows.
                setCurrentFolder(file);
            } else if (id == R.id.opt_folder_compress_to) {
                showCompressDialog(file.getAbsolutePath());
            } else if (id == R.id.opt_folder_info) {
                showFileInfo(file.getAbsolutePath());
            } else if (id == R.id.opt_folder_delete) {
                showDeleteDialog(file.getAbsolutePath());
            }  else if (id == R.id.opt_file_rename) {
                showRenameDialog(file.getAbsolutePath());
            }  else if (id == R.id.opt_share) {
                // Shares with a wildcard MIME type rather than the one MimeUtils would give.
                FileIntents.shareFile(getContext(), file.getAbsolutePath(), "*/*");
            }
            return false;
        }
    };

    /**
     * Removes any info dialog with the same tag within the same transaction, then shows a new one.
     * DialogFragment.show commits the transaction.
     */
    private void showFileInfo(String path) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FileInfoDlg prev = (FileInfoDlg) fm.findFragmentByTag("FileInfoDlg");
        if (prev != null) {
            ft.remove(prev);
        }

        FileInfoDlg dialog = FileInfoDlg.newInstance();
        Bundle args = new Bundle();
        args.putString("ARG_FILE_PATH", path);
        dialog.setArguments(args);
        dialog.show(ft, "FileInfoDlg");
    }

    /**
     * Same replace-then-show pattern. A successful delete removes the row from the adapter instead
     * of reloading the folder.
     */
    private void showDeleteDialog(String path) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DeleteFileDlg prev = (DeleteFileDlg) fm.findFragmentByTag("DeleteFileDlg");
        if (prev != null) {
            ft.remove(prev);
        }

        DeleteFileDlg dialog = DeleteFileDlg.newInstance();
        Bundle args = new Bundle();
        args.putString("ARG_FILE_PATH", path);
        dialog.setArguments(args);
        dialog.setListener(new DeleteFileDlg.DeleteFileListener() {
            @Override
            public void onDeleted(File file) {
                adapter.removeFile(file);
            }

            @Override
            public void onDeleteFailed() {
                Toast.makeText(getContext(), R.string.note_delete_file_fail, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show(ft, "DeleteFileDlg");
    }

    private void showRenameDialog(String path){
        // A successful rename swaps the entry in place. A cancel is reported with the
        // rename-failure toast.
        RenameFileDlg.show(getFragmentManager(), path, new RenameFileDlg.RenameFileListener() {
            @Override
            public void onRenamed(String oldPath, File newFile) {
                adapter.replaceFile(oldPath, newFile);
            }

            @Override
            public void onCancel() {
                Toast.makeText(getContext(), R.string.note_rename_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Always shows a chooser titled with label_choose_app, unlike openFile, which uses
     * FileIntents.openFile.
     */
    private void openWith(File file) {
        FileIntents.openFileWith(getContext(),
                file, MimeUtils.getMimeType(file),
                getContext().getString(R.string.label_choose_app));
    }

    private void openFile(File file) {
        // Supported archives are browsed, as a tap on their row does. Other files go to an
        // external app.
        if (p7zipService.get().isSupported(file)) {
            extractToCache(file.getAbsolutePath());
        } else {
            FileIntents.openFile(getContext(), file, MimeUtils.getMimeType(file));
        }
    }

    //提取到文件夹
    private void extractToFolder(final String archivePath) {
        // The subscriber is attached before ChooseFolderAct starts, so the result that
        // onActivityResult emits is not missed. A null or empty folder path, sent on cancel,
        // starts nothing.
        folderResultSubject = PublishSubject.create();
        folderResultSubject.subscribe(new Action1<String>() {
            @Override
            public void call(final String folderPath) {
                if (!TextUtils.isEmpty(folderPath)) {
                    final ExtractTask task = new ExtractTask();
                    task.setListener(new ExtractTask.ExtractTaskListener() {
                        @Override
                        public void onSuccess(String cacheFolderPath, String password) {
                            // After extracting to the chosen folder, the folder is opened as plain
                            // files: openBrowseActivity sets root "/" and makes the destination
                            // the primary folder.
                            dismissProgress();
                            openBrowseActivity(archivePath, cacheFolderPath, true, false, password);
                        }

                        @Override
                        public void onError() {
                            dismissProgress();
                            Toast.makeText(getContext(), R.string.error_extract_fail, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPasswordRequired() {
                            // The task learns the user's answer through setPassword or
                            // cancelPassword on the same task instance.
                            showPasswordDialog(new PasswordDialog.PasswordCallback() {
                                @Override
                                public void onPasswordEntered(String password) {
                                    task.setPassword(password);
                                }

                                @Override
                                public void onCancel() {
                                    task.cancelPassword();
                                }
                            });
                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onCancelled() {
                            dismissProgress();
                        }
                    });

                    showProgress(getString(R.string.note_uncompressing));
                    FileBrowserFragment.this.extractTask = task;
                    // The arguments are the archive path, the destination folder and a null third
                    // value. The task is stored before the overlay listener is set, so onPause can
                    // find it.
                    task.executeOnExecutor(TaskExecutors.EXECUTOR, archivePath, folderPath, null);
                    folderResultSubject = null;
                    if (progressOverlay != null) {
                        // A tap on the overlay background closes the overlay and hands the
                        // still-running task a listener built from the finished and failed message
                        // texts, so the UI listener above no longer runs.
                        progressOverlay.setOnBackgroundClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissProgress();
                                File f = new File(archivePath);
                                String notifyTitle = String.format(getString(R.string.note_extract_finished), f.getName());
                                String notifyContent = String.format(getString(R.string.note_extract_failed), f.getName());
                                task.setListener(createExtractCallback(task, notifyTitle, notifyContent));
                            }
                        });
                    }
                }
            }
        });
        // Request code 100 ties the folder chooser's result to onActivityResult below.
        Intent intent = new Intent(getContext(), ChooseFolderAct.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Reloads a given folder without recording previousPath or scrolling, unlike navigateTo.
     */
    private void setCurrentFolder(File currentFolder) {
        this.currentFolder = currentFolder;
        refreshLayout.setRefreshing(true);
        adapter.loadFiles(new OnCompleteCallback() {
            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showProgress(String title) {
        // Closes any overlay still open, so at most one overlay is tracked in progressOverlay.
        this.dismissProgress();
        progressOverlay = ProgressOverlay.show(getFragmentManager(), null, title, true, true);
    }

    private void dismissProgress() {
        if (progressOverlay != null) {
            progressOverlay.close();
            progressOverlay = null;
        }
    }

    /**
     * Same replace-then-show pattern as the other dialogs, under the tag "CompressFileDlg".
     */
    private void showCompressDialog(String src) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CompressDialog prev = (CompressDialog) fm.findFragmentByTag("CompressFileDlg");
        if (prev != null) {
            ft.remove(prev);
        }

        CompressDialog dialog = CompressDialog.newInstance();
        Bundle args = new Bundle();
        args.putString("ARG_SRC", src);
        dialog.setArguments(args);
        dialog.show(ft, "CompressFileDlg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // An OK result emits the chosen folder. Any other result emits null, which the
            // subscriber ignores. When no subject is pending, nothing is emitted.
            if (resultCode == Activity.RESULT_OK && folderResultSubject != null) {
                folderResultSubject.onNext(data.getStringExtra("RESULT_SELECTED_FOLDER"));
            } else if (folderResultSubject != null) {
                folderResultSubject.onNext(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the same folder, root and primary keys that onCreateView reads. isPureFile adds root
     * "/" and sets the primary folder to the extracted folder; otherwise only the folder path and
     * archive extras are sent.
     */
    public void openBrowseActivity(String archivePath, String cacheFolderPath, boolean isPureFile, boolean showExtractTo, String password) {
        Intent intent = new Intent(getContext(), BrowseFileAct.class);
        intent.putExtra("INTENT_EXTRA_KEY_FOLDER_PATH", cacheFolderPath);
        intent.putExtra("EXTRA_ZIP_SOURCE", archivePath);
        intent.putExtra("EXTRA_ZIP_PASSWORD", password);
        intent.putExtra("EXTRA_SHOW_EXTRACT_TO", showExtractTo);
        if (isPureFile) {
            intent.putExtra("INTENT_EXTRA_KEY_ROOT_PATH", "/");
            intent.putExtra("INTENT_EXTRA_KEY_PRIMARY_PATH", cacheFolderPath);
        }
        startActivity(intent);
    }

    private void showPasswordDialog(PasswordDialog.PasswordCallback callback) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        PasswordDialog prev = (PasswordDialog) fm.findFragmentByTag("InputPasswordDlg");
        if (prev != null) {
            ft.remove(prev);
        }

        // When the fragment is not attached, no dialog can be shown, so the callback's onCancel
        // runs at once, and with it the task's cancelPassword.
        if (isAdded()) {
            PasswordDialog dialog = PasswordDialog.newInstance();
            dialog.setCallback(callback);
            dialog.show(ft, "InputPasswordDlg");
        } else {
            callback.onCancel();
        }
    }

    public File getCurrentFolder() {
        return currentFolder;
    }


    /**
     * Extracts the archive into the external cache directory and then opens that copy with the
     * extract-to option on. The listener mirrors extractToFolder's, but with isPureFile false.
     */
    private void extractToCache(final String archivePath) {
        final ExtractToCacheTask task = new ExtractToCacheTask();
        task.setListener(new ExtractToCacheTask.ExtractToCacheListener() {
            @Override
            public void onSuccess(String cacheFolderPath, String password) {
                dismissProgress();
                openBrowseActivity(archivePath, cacheFolderPath, false, true, password);
            }

            @Override
            public void onError() {
                dismissProgress();
                Toast.makeText(getContext(), R.string.error_extract_fail, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPasswordRequired() {
                showPasswordDialog(new PasswordDialog.PasswordCallback() {
                    @Override
                    public void onPasswordEntered(String password) {
                        task.setPassword(password);
                    }

                    @Override
                    public void onCancel() {
                        task.cancelPassword();
                    }
                });
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onCancelled() {
                dismissProgress();
            }
        });

        File cacheFolder = getContext().getExternalCacheDir();//此处需要获取读盘权限
        // Context.getExternalCacheDir returns null when external storage is unavailable. In that
        // case no task starts and no overlay is shown.
        if (cacheFolder == null) {
            Toast.makeText(getContext(), "Can't access cache dir, maybe you don't allow app to get read disk permission!",
                    Toast.LENGTH_SHORT).show();
        } else {
            showProgress(getString(R.string.note_uncompressing));
            this.extractTask = task;
            // Stored before the overlay listener is set, so that onPause and the background tap
            // act on this task.
            task.executeOnExecutor(TaskExecutors.EXECUTOR, archivePath, cacheFolder.getAbsolutePath(), null);

            if (progressOverlay != null) {
                progressOverlay.setOnBackgroundClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is swapped before the overlay closes, so the task's later
                        // callbacks go to the listener built from these texts instead of the one
                        // above.
                        File f = new File(archivePath);
                        String notifyTitle = String.format(getString(R.string.note_extract_finished), f.getName());
                        String notifyContent = String.format(getString(R.string.note_extract_failed), f.getName());
                        task.setListener(createCacheExtractCallback(task, notifyTitle, notifyContent));
                        dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Each factory wraps the task and both message texts in the matching UI listener class for
     * that task type.
     */
    private ExtractTask.ExtractTaskListener createExtractCallback(ExtractTask task, String notifyTitle, String notifyText) {
        return new ExtractTaskListenerUi(getContext(), task, notifyTitle, notifyText);
    }

    private ExtractToCacheTask.ExtractToCacheListener createCacheExtractCallback(
            ExtractToCacheTask task, String notifyTitle, String notifyText) {
        return new ExtractToCacheListenerUi(getContext(), task, notifyTitle, notifyText);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 重新获取焦点，以便按键监听能收到返回键
        if (hidden == false && this.contentView != null) {
            this.contentView.requestFocus();
        }
    }


    @Override
    public void onPause() {
        // Acts only while an overlay is showing, which means a task is still reporting to the
        // fragment. The task's listener is swapped according to its type, using the archive's file
        // name, and the overlay is closed. Because the overlay field is cleared, a later pause
        // does not swap the listener again.
        if (progressOverlay != null) {
            if (extractTask instanceof ExtractTask) {
                ExtractTask task = (ExtractTask) extractTask;
                String notifyTitle = String.format(getString(R.string.note_extract_finished), task.getArchiveFile().getName());
                String notifyContent = String.format(getString(R.string.note_extract_failed), task.getArchiveFile().getName());
                task.setListener(createExtractCallback(task, notifyTitle, notifyContent));
            } else if (extractTask instanceof ExtractToCacheTask) {
                ExtractToCacheTask task = (ExtractToCacheTask) extractTask;
                String notifyTitle = String.format(getString(R.string.note_extract_finished), task.getArchiveFile().getName());
                String notifyContent = String.format(getString(R.string.note_extract_failed), task.getArchiveFile().getName());
                task.setListener(createCacheExtractCallback(task, notifyTitle, notifyContent));
            }
            dismissProgress();
        }

        super.onPause();
    }
}
