/*
 * Shows a list of OTA update packages and drives their downloads through the OtaDownloadManager
 * singleton. onCreate binds the views first. initData then merges the local-downloaded and
 * remote-update caches through syncDownloadStatus into updateItems, records which package names
 * can still be downloaded, attaches OtaAdapter and registers this layer as the manager's download
 * listener. Each listener callback finds its item by package name, rewrites the item's status
 * code, refreshes the list and updates downloadingPkgNames. updateDownloadAllState enables the
 * download-all button only while that list is non-empty. Row taps start, pause or resume a single
 * item depending on its current status, and onDestroy removes the listener.
 */
package app.layer2;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.ftp.OtaFileUtils;
import net.fennora.carman.common.ftp.OtaManager;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.system.ota.LayerOtaDownloadView;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.common.view.ThrottledClickListener;

import ota.OtaDownloadManager;

import org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener;
import org.wlf.filedownloader.file_download.http_downloader.HttpDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class OtaUpdateLayer extends MirrorLayer implements OtaDownloadManager.DownloadListener {
  private ListView updateListView;
  private TextView downloadAllView;
  private OtaAdapter adapter;
  /**
   * Rows shown by OtaAdapter, in the order syncDownloadStatus returned them. The list is filled
   * once in initData and after that only its items are changed in place, so adapter positions stay
   * stable.
   */
  private final List updateItems = new ArrayList<>();
  /**
   * getView parses updatedAt with parseFormat and shows it through displayFormat, which keeps only
   * the year, month and day.
   */
  private final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日");
  /**
   * Package names of items that can still be downloaded. initData seeds it with every item not in
   * status 2, 3 or 5. Pause and failure add a name back without duplicating it, while waiting,
   * prepared and completed remove it. Its size alone decides whether download-all is enabled.
   */
  private final List downloadingPkgNames = new ArrayList<>();
  private final SparseBooleanArray selectionFlags = new SparseBooleanArray();

  /**
   * Scans linearly and returns the first item whose download package name matches, ignoring case.
   * A null or empty name, an empty list or no match gives null, and every callback then ignores
   * the event.
   */
  private CheckUpdateOtaUpdateData findItemByPkgName(String pkgName) {
    if (pkgName != null && pkgName.length() > 0) {
      if (updateItems.size() > 0) {
        Iterator iterator = updateItems.iterator();

        while (iterator.hasNext()) {
          CheckUpdateOtaUpdateData tempData = (CheckUpdateOtaUpdateData) iterator.next();
          if (pkgName.equalsIgnoreCase(tempData.getDownloadPkgName())) {
            return tempData;
          }
        }
      }
    }

    return null;
  }

  /**
   * Must run before initData, which sets the adapter on updateListView and, through
   * updateDownloadAllState, writes to downloadAllView.
   */
  private void bindViews(View root) {
    downloadAllView = (TextView) root.findViewById(net.fennora.carman.system.R.id.tv_right_text);
    // With a network open, the whole updateItems list goes to the manager and the button turns
    // grey at once. It is re-enabled only when updateDownloadAllState runs again from a callback
    // or onDialogCancel. Offline, the click only shows a toast and leaves all state untouched.
    downloadAllView.setOnClickListener((v) -> {
      boolean isNetConnected = NetUtils.isOpenNetWork(this.getContext());
      if (isNetConnected) {
        OtaDownloadManager.getInstance().downloadAllFiles(updateItems);
        downloadAllView.setEnabled(false);
        downloadAllView.setTextColor(Color.GRAY);
      } else {
        ToastUtil.showToastRes(R.string.stander_network_avoid);
      }
    });
    root.findViewById(net.fennora.carman.system.R.id.iv_back).setOnClickListener((v) -> {
      LayerRouter.getInstance().popLayer();
    });
    updateListView = (ListView) root.findViewById(net.fennora.carman.system.R.id.lv_list);
  }

  /**
   * Enables the button with the theme colour when at least one name is listed, e.g. size 2 after
   * two failed downloads. At size 0 it is disabled and grey.
   */
  private void updateDownloadAllState() {
    int size = downloadingPkgNames.size();
    L.ps(this.TAG(), "setDownloadAllStatus() ->> size: " + size);
    if (size > 0) {
      downloadAllView.setEnabled(true);
      downloadAllView.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_navy));
    } else {
      downloadAllView.setEnabled(false);
      downloadAllView.setTextColor(Color.GRAY);
    }
  }

  /**
   * Returns early, leaving no adapter and no listener, only when both caches are null or empty. If
   * either cache has entries, both lists go to syncDownloadStatus, so one of them may be null
   * there.
   */
  private void initData() {
    List localDownloadedCacheDataList = OtaManager.getInstance().getLocalDownloadedCache();
    List remoteUpdateCacheDataList = OtaManager.getInstance().getRemoteUpdateCache();
    if (localDownloadedCacheDataList == null || localDownloadedCacheDataList.size() <= 0) {
      L.v(this.TAG(), "localDownloadedCacheDataList null");
      if (remoteUpdateCacheDataList == null || remoteUpdateCacheDataList.size() <= 0) {
        L.ps(this.TAG(), "remoteUpdateCacheDataList null");
        return;
      }
    }
    List updateDataList = OtaDownloadManager.getInstance().syncDownloadStatus(localDownloadedCacheDataList, remoteUpdateCacheDataList);
    // updateItems is appended to rather than replaced; initData is called only from onCreate.
    updateItems.addAll(updateDataList);

    for (Iterator iterator = updateItems.iterator(); iterator.hasNext(); ) {
      CheckUpdateOtaUpdateData tempData = (CheckUpdateOtaUpdateData) iterator.next();
      L.d(this.TAG(), "initData tempData stats: " + tempData.getStatus());
      // Items that are neither waiting, downloading nor completed can still be downloaded
      if (tempData.getStatus() != 5 && tempData.getStatus() != 2 && tempData.getStatus() != 3) {
        downloadingPkgNames.add(tempData.getDownloadPkgName());
      }
    }

    // The adapter is created and the listener registered only after updateItems is filled. Every
    // callback dereferences adapter, so registering the listener earlier could reach a null
    // adapter.
    adapter = new OtaAdapter();
    updateListView.setAdapter(adapter);
    OtaDownloadManager.getInstance().setDownloadListener(this);
    updateDownloadAllState();
  }

  @Override
  public void onDialogCancel() {
    // Recomputes the button from downloadingPkgNames, undoing the unconditional greying done by
    // the download-all click.
    updateDownloadAllState();
  }

  @Override
  public void onPaused(String pkgName) {
    // Sets status 4, the status a row tap resumes from, and makes the package downloadable again.
    CheckUpdateOtaUpdateData tempData = findItemByPkgName(pkgName);
    if (tempData != null) {
      tempData.setStatus(4);
      adapter.notifyDataSetChanged();
      String tempPkgName = tempData.getDownloadPkgName();
      if (!downloadingPkgNames.contains(tempPkgName)) {
        downloadingPkgNames.add(tempPkgName);
      }

      updateDownloadAllState();
    }

  }

  @Override
  public boolean isCarMode() {
    return true;
  }

  @Override
  public String TAG() {
    return "OtaLayer";
  }

  @Override
  public int getLayoutId() {
    return net.fennora.carman.system.R.layout.layer_ota;
  }

  /**
   * Uses the same status 3 that onProgress sets, so a tap on this row now requests a pause. The
   * name leaves the downloadable list.
   */
  @Override
  public void onPrepared(String pkgName) {
    CheckUpdateOtaUpdateData tempData = findItemByPkgName(pkgName);
    if (tempData != null) {
      tempData.setStatus(3);
      adapter.notifyDataSetChanged();
      downloadingPkgNames.remove(tempData.getDownloadPkgName());
      updateDownloadAllState();
    }
  }

  @Override
  public void onCreate(View view) {
    super.onCreate(view);
    bindViews(view);
    initData();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches this layer from the manager it was registered with in initData.
    OtaDownloadManager.getInstance().setDownloadListener(null);
  }

  @Override
  public void onProgress(String pkgName, double progress) {
    // Only the status and progress change here. downloadingPkgNames and the button are left as
    // they are.
    CheckUpdateOtaUpdateData tempData = findItemByPkgName(pkgName);
    if (tempData != null) {
      tempData.setStatus(3);
      tempData.setProgress(progress);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onWaiting(String pkgName) {
    // Status 2 is one of the statuses initData excludes, so the package is also dropped from the
    // downloadable list.
    CheckUpdateOtaUpdateData tempData = findItemByPkgName(pkgName);
    if (tempData != null) {
      tempData.setStatus(2);
      adapter.notifyDataSetChanged();
      downloadingPkgNames.remove(tempData.getDownloadPkgName());
      updateDownloadAllState();
    }
  }

  @Override
  public void onCompleted(String pkgName) {
    // Status 5 is excluded in initData as well, so a finished package stops counting toward
    // download-all.
    CheckUpdateOtaUpdateData tempData = findItemByPkgName(pkgName);
    if (tempData != null) {
      tempData.setStatus(5);
      adapter.notifyDataSetChanged();
      downloadingPkgNames.remove(tempData.getDownloadPkgName());
      updateDownloadAllState();
    }
  }

  @Override
  public void onFailed(String pkgName, String failReason, String allFailInfo) {
    // A missing save file resets the item to status 1, which a row tap treats as a fresh
    // downloadFile, and shows the failure toast. A response-code error sets the resumable status 4
    // without a toast. Any other reason also sets 4 and shows the toast. In every case the name is
    // added back to the downloadable list once.
    CheckUpdateOtaUpdateData tempData = findItemByPkgName(pkgName);
    if (tempData != null) {
      if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST.equalsIgnoreCase(failReason)) {
        tempData.setStatus(1);
        ToastUtil.showToastRes(R.string.ota_download_failure);
      } else if (HttpDownloader.HttpDownloadException.TYPE_RESPONSE_CODE_ERROR.equalsIgnoreCase(failReason)) {
        tempData.setStatus(4);
      } else {
        tempData.setStatus(4);
        ToastUtil.showToastRes(R.string.ota_download_failure);
      }

      adapter.notifyDataSetChanged();
      String tempPkgName = tempData.getDownloadPkgName();
      if (!downloadingPkgNames.contains(tempPkgName)) {
        downloadingPkgNames.add(tempPkgName);
      }

      updateDownloadAllState();
    }
  }

  @Override
  public void onFileDeleted(String location) {
  }

  /**
   * Binds rows from updateItems. getItem returns the position itself, so getView reads updateItems
   * directly by position.
   */
  class OtaAdapter extends BaseAdapter {
    OtaAdapter() {
    }

    @Override
    public int getCount() {
      return updateItems.size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Reuses the holder stored in the view's tag when the list recycles a row, so findViewById
      // runs only for newly inflated rows.
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(net.fennora.carman.system.R.layout.layer_item_ota_update, parent, false);
        holder = new ViewHolder();
        holder.nameText = convertView.findViewById(net.fennora.carman.system.R.id.tv_name);
        holder.sizeText = convertView.findViewById(net.fennora.carman.system.R.id.tv_size);
        holder.icon = convertView.findViewById(net.fennora.carman.system.R.id.iv_icon);
        holder.timeText = (TextView) convertView.findViewById(net.fennora.carman.system.R.id.tv_time);
        holder.downloadView = convertView.findViewById(net.fennora.carman.system.R.id.view_download);
        holder.versionText = convertView.findViewById(net.fennora.carman.system.R.id.tv_versionContent);
        holder.detailText = (TextView) convertView.findViewById(net.fennora.carman.system.R.id.tv_updateContent);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      CheckUpdateOtaUpdateData data = (CheckUpdateOtaUpdateData) updateItems.get(position);
      Glide.with(OtaUpdateLayer.this.getContext()).load(data.getIcon()).into(holder.icon);
      holder.nameText.setText(data.getName());
      holder.downloadView.setData(data);
      // A new listener is attached on every bind, so each one captures the data of the row it was
      // bound to, even in a recycled view. Status 1 starts a fresh download, 3 requests a pause
      // and 4 resumes. Other statuses ignore the tap. Apart from the pause-failure case below, the
      // handler never changes the status itself.
      holder.downloadView.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onSingleClick(View view) {
          L.d(OtaUpdateLayer.this.TAG(), "downloadView onClick status: " + data.getStatus());
          if (data.getStatus() == 1) {
            OtaDownloadManager.getInstance().downloadFile(data);
          } else if (data.getStatus() == 3) {
            OtaDownloadManager
                    .getInstance()
                    .pause(data, new OnStopFileDownloadTaskListener() {
                      @Override
                      public void onStopFileDownloadTaskSucceed(String url) {
                        L.d(TAG(), "onStopFileDownloadTaskSucceed() tempData: " + data + " url: " + url);
                      }

                      @Override
                      public void onStopFileDownloadTaskFailed(String url, StopDownloadFileTaskFailReason failReason) {
                        L.d(TAG(), "onStopFileDownloadTaskFailed() tempData: " + data + " failReason: " + failReason);
                        // When the manager reports the task as already stopped, the row is forced
                        // to status 4 locally, so the next tap resumes instead of asking for a
                        // pause again.
                        if (StopDownloadFileTaskFailReason.TYPE_TASK_HAS_BEEN_STOPPED.equalsIgnoreCase(failReason.getType())) {
                          data.setStatus(4);
                          adapter.notifyDataSetChanged();
                        }
                      }
                    });
          } else if (data.getStatus() == 4) {
            OtaDownloadManager.getInstance().startDownload(data);
          }
        }
      });
      // OtaFileUtils formats the raw package size into display text.
      holder.sizeText.setText(OtaFileUtils.formatSize(data.getPkgSize()));

      // updatedAt is parsed as yyyy-MM-dd HH:mm:ss and shown as year, month and day only. If
      // parsing fails, the time text is cleared and the row still renders.
      try {
        Date date = parseFormat.parse(data.getUpdatedAt());
        String formatStr = displayFormat.format(date);
        holder.timeText.setText(formatStr);
      } catch (Exception e) {
        e.printStackTrace();
        holder.timeText.setText("");
      }

      holder.versionText.setText(data.getVersionCodeDesc());
      holder.detailText.setText(data.getDetail());
      return convertView;
    }
  }

  private static class ViewHolder {
    TextView nameText;
    TextView sizeText;
    ImageView icon;
    TextView timeText;
    LayerOtaDownloadView downloadView;
    TextView detailText;
    TextView versionText;

    private ViewHolder() {
    }
  }
}
