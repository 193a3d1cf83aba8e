/*
 * Downloads a report in the background: onHandleIntent reads the request from the intent's extras,
 * asks ApiHelper for a unit or group report, blocks its worker thread for the response and streams
 * the body into a file named from the request. Each outcome reaches the user as a toast posted
 * through a main-looper handler, and any exception ends in one failure toast.
 */
package ru.rallerel.gelios;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.GeliosException;
import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.mvp.model.ApiHelper;

/**
 * Builds a report on the server (export_report for a unit, export_report_group for a group) and
 * saves the file in a download folder, telling the user where it is or what went wrong.
 * Requests run one after another on the service's worker thread.
 */
public class DownloadService extends IntentService {
    /**
     * Extra keys set by the caller; KEY_IS_UNIT picks the request, and the others become its
     * parameters and the file name.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IS_UNIT = "is_unit";
    public static final String KEY_TEMPLATE_ID = "template_id";
    public static final String KEY_ZONE_IDS = "zone_ids";
    /**
     * Seconds: fileName multiplies KEY_FROM and KEY_TO by 1000 before formatting them as dates.
     */
    public static final String KEY_FROM = "from";
    public static final String KEY_TO = "to";
    public static final String KEY_EXTENSION = "extension";

    private static final Logger logger = LoggerFactory.getLogger(DownloadService.class);
    /**
     * Bound to the main looper so tell() can show toasts from the worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        long id = intent.getLongExtra(KEY_ID, -1);
        String name = intent.getStringExtra(KEY_NAME);
        String templateId = intent.getStringExtra(KEY_TEMPLATE_ID);
        long[] zoneIds = intent.getLongArrayExtra(KEY_ZONE_IDS);
        // ApiHelper takes boxed Longs, e.g. {5, 7} becomes Long[]{5L, 7L}; a missing extra stays
        // null rather than becoming an empty array.
        Long[] zones = zoneIds == null ? null : ArrayUtils.toObject(zoneIds);
        long from = intent.getLongExtra(KEY_FROM, 0);
        long to = intent.getLongExtra(KEY_TO, 0);
        // The unit popup sends no format: reports are pdf unless the caller asks otherwise.
        String ext = intent.getStringExtra(KEY_EXTENSION);
        if (ext == null) ext = "pdf";

        tell(getString(R.string.report_download_started, name));
        ApiHelper api = new ApiHelper(ApiModule.getInstance(), LoginManagerImpl.getInstance());
        try {
            // KEY_IS_UNIT defaults to true; toBlocking().single() waits on this worker thread for
            // exactly one response and throws if the observable fails.
            Response<ResponseBody> response = (intent.getBooleanExtra(KEY_IS_UNIT, true)
                    ? api.getReport(id, from, to, templateId, zones, ext)
                    : api.getReportsGroup(id, from, to, templateId, zones, ext))
                    .toBlocking().single();
            // A response without a body makes save throw before it opens the file, so it ends in
            // the failure toast.
            File file = save(response.body(), fileName(name, templateId, from, to, ext));
            tell(getString(R.string.report_download_saved, file.getPath()));
        } catch (Exception e) {
            logger.error("report download: " + e.getMessage());
            // Only a GeliosException supplies a server code; other exceptions pass -1 with their
            // own message.
            int code = e instanceof GeliosException ? ((GeliosException) e).getErrorCode() : -1;
            String text = Utils.errorMessage(this, code, e.getMessage());
            tell(getString(R.string.report_download_failed, text != null ? text : getString(R.string.unknown_error)));
        }
    }

    /**
     * E.g. name "Car 1", template "7", from 0 and to 86400 give "Car
     * 1_7_19700101-0000_19700102-0000.pdf" in a UTC default time zone; null parts print as null.
     */
    private String fileName(String name, String templateId, long from, long to, String ext) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US);
        String base = String.format("%s_%s_%s_%s", name, templateId,
                format.format(from * 1000), format.format(to * 1000));
        // Characters that file systems refuse become "_".
        return base.replaceAll("[\\\\/:*?\"<>|]", "_") + "." + ext;
    }

    /**
     * The shared Downloads folder where the storage permission still rules (before Android 10),
     * else the app's own download folder; its internal files when no external storage is mounted.
     */
    private File save(ResponseBody body, String fileName) throws Exception {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    : getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there.
        if (dir == null || !(dir.exists() || dir.mkdirs())) dir = getFilesDir();
        File file = new File(dir, fileName);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; each write takes only the n bytes just read.
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file;
    }

    /**
     * Uses the application context because the service may stop once onHandleIntent returns,
     * before the posted toast runs.
     */
    private void tell(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
