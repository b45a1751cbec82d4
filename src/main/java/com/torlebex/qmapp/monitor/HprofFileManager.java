/*
 * Compresses a heap dump into one zip entry, cuts the zip into fixed-size part files when the dump
 * is large, and uploads part files while counting how many are still outstanding. zipAndSplit must
 * be called first: it creates the single-thread splitExecutor that runs the zip task and then each
 * split task in submission order. The static partCount and pendingUploads counters are shared
 * between these tasks and the upload callbacks. Results go back to MonitorManager through
 * onZipAndSplitEnd, onZipAndSplitError and onUploadEnd.
 */
package com.torlebex.qmapp.monitor;

import android.util.ArrayMap;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.DevicesUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.FileUtil2;
import unnamed.MonitorApi;
import unnamed.NamedThreadFactory;
import unnamed.ApiServiceManager;
import unnamed.UserInfoManager;

/**
 * Hprof文件处理
 */
public class HprofFileManager {
    public static final String TAG = "OOMMonitor:HprofFileManager";
    /**
     * Created by zipAndSplit. splitBySize and SplitRunnable need it to be non-null, and the last
     * part task shuts it down.
     */
    public static ExecutorService splitExecutor;
    /**
     * Set to the number of parts by splitBySize. Each part that is written decrements it, so it is
     * zero at the last part only when every part was written.
     */
    public static volatile int partCount;
    /**
     * 待上传分片数
     */
    public static volatile int pendingUploads;
    /**
     * Reset to true by uploadFiles and cleared by any failed result in the batch.
     */
    public static boolean allUploadsSucceeded = true;

    /**
     * Runs on splitExecutor. It writes the zip next to the dump, then either reports an oversized
     * zip, queues the split, or reports completion without splitting.
     */
    public static class ZipRunnable implements Runnable {

        public File hprofFile;

        public ZipRunnable(File hprofFile) {
            this.hprofFile = hprofFile;
        }

        @Override
        public void run() {
            if (hprofFile == null || !hprofFile.exists()) {
                return;
            }
            LogCat.d(TAG, "ZipRunnable start");
            File zipFile = new File(hprofFile.getParentFile(), MonitorConfig.HprofConstants.ZIP_FILE_NAME);
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                writeToZip(hprofFile, zos);
                zos.finish();
                zos.close();
                LogCat.d(TAG, "ZipRunnable Success");
                if (zipFile.exists()) {
                    // A zip over 31457280 bytes (30 MB) is reported as an error, and no parts are
                    // made.
                    if (zipFile.length() > MonitorConfig.SizeConfig.MAX_ZIP_BYTES) {
                        MonitorManager.getInstance().onZipAndSplitError("压缩文件过大:" + zipFile.length());
                    } else {
                        // The split decision uses the raw dump length, not the zip length. A dump
                        // of at most 3145728 bytes keeps its zip whole and reports false.
                        if (hprofFile.length() > MonitorConfig.SizeConfig.MAX_UPLOAD_BYTES) {//大于3M才进行分割
                            splitFile(zipFile);
                        } else {
                            MonitorManager.getInstance().onZipAndSplitEnd(false);
                        }
                    }
                }
            } catch (Exception e) {
                MonitorManager.getInstance().onZipAndSplitError("压缩文件失败:" + e.getLocalizedMessage());
                // shutdown lets tasks already queued finish but rejects any new ones.
                if (splitExecutor != null && !splitExecutor.isShutdown()) {
                    splitExecutor.shutdown();
                }
                LogCat.d(TAG, "ZipRunnable Exception:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    public static void writeToZip(File file, ZipOutputStream zos) throws Exception {
        addFileToZip(file, zos);
    }

    /**
     * Writes one entry named after the file's base name. A missing file or null stream does
     * nothing. An IOException is rethrown, so ZipRunnable reports it once and stops before its
     * size checks.
     */
    public static void addFileToZip(File file, ZipOutputStream zos) throws Exception {
        if (!file.exists() || zos == null) {
            return;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            ZipEntry zipEntry = new ZipEntry(file.getName());
            zos.putNextEntry(zipEntry);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, bytesRead);
            }
            zos.closeEntry();
            fis.close();
        } catch (IOException e) {
            LogCat.d(TAG, "ZipRunnable ZipFiles Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
            throw e;
        }
    }

    public static void splitFile(File zipFile) {
        splitBySize(zipFile);
    }

    /**
     * 按固定大小将文件分割成多个分片
     *
     * @param originFile 待分割的压缩文件
     */
    public static void splitBySize(File originFile) {
        try {
            // Each part is 3145728 bytes. For example, a 7340032-byte zip gives ceil(2.33) = 3
            // parts at offsets 0, 3145728 and 6291456, and the last part holds 1048576 bytes.
            int size = MonitorConfig.SizeConfig.MAX_UPLOAD_BYTES;//以3M为一个单位
            int count = (int) Math.ceil((double) originFile.length() / size);
            partCount = count;
            //获取一共几位数 百位数则计数从 001开始
            int tmpCount = (count + "").length();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
            // All parts share one minute-resolution timestamp, so their names differ only by part
            // number.
            String time = sf.format(new Date());
            for (int i = 0; i < count; i++) {
                String partNum = i + 1 + "";
                String num = FileUtil2.padStart(partNum, tmpCount, '0');
                String path = originFile.getParentFile().getAbsolutePath() + File.separator + time + "." + num + MonitorConfig.HprofConstants.PART_SUFFIX;
                // Only index count - 1 is marked last. The executor runs one task at a time in
                // submission order, so that task runs after every other part.
                SplitRunnable runnable = new SplitRunnable(size, i * size, path, originFile, i == count - 1);
                splitExecutor.execute(runnable);
            }
        } catch (Exception e) {
            MonitorManager.getInstance().onZipAndSplitError("分割文件失败:" + e.getLocalizedMessage());
            LogCat.d(TAG, "splitBySize Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies one byte range of the zip into its own part file.
     */
    public static class SplitRunnable implements Runnable {

        public int startPos;//开始位置
        public int partSize;//分割的文件的大小
        public String partFileName;
        public File originFile;
        public boolean isLastPart;

        public SplitRunnable(int size, int startPos, String partFileName, File originFile, boolean last) {
            this.startPos = startPos;
            this.partSize = size;
            this.partFileName = partFileName;
            this.originFile = originFile;
            this.isLastPart = last;
        }

        @Override
        public void run() {
            try (OutputStream os = new FileOutputStream(partFileName);
                 RandomAccessFile raf = new RandomAccessFile(originFile, "r")) {
                // The buffer is sized for a full part. The last part is usually shorter, so only
                // the len bytes actually read are written.
                byte[] buff = new byte[partSize];
                int len;//负责记录读取的有效字节数
                raf.seek(startPos);//跳到每个部分的开始位置，从文件起始位置执行的偏移量
                len = raf.read(buff);//读取部分内容，文件末尾很可能不够一个分片的大小
                os.write(buff, 0, len);
                os.flush();
                os.close();
                // Reached only after the part is written, so a failed part leaves partCount above
                // zero.
                HprofFileManager.decrementPartCount();
                LogCat.d(TAG, "split:" + partFileName + "  success ");
            } catch (IOException e) {
                LogCat.d(TAG, "split run exception:" + e.getLocalizedMessage());
                e.printStackTrace();
            } finally {
                // Only the last task reports the overall result, and it runs after all earlier
                // parts.
                if (this.isLastPart) {
                    if (HprofFileManager.getSplitExecutor() != null && !HprofFileManager.getSplitExecutor().isShutdown()) {
                        HprofFileManager.getSplitExecutor().shutdown();
                    }
                    if (HprofFileManager.getPartCount() == 0) {
                        // On success the zip is deleted, which leaves only the part files.
                        MonitorManager.getInstance().onZipAndSplitEnd(true);
                        //删除压缩文件
                        FileUtil2.deleteFile(originFile.getAbsolutePath());
                    } else {
                        MonitorManager.getInstance().onZipAndSplitError("分割文件失败");
                    }
                }
            }

        }
    }

    public static ExecutorService getSplitExecutor() {
        return splitExecutor;
    }

    public static int getPartCount() {
        return partCount;
    }

    /**
     * Returns the value before the decrement. The caller here ignores it.
     */
    public static int decrementPartCount() {
        return partCount--;
    }

    /**
     * 上传
     */
    public static void uploadFiles(List<File> uploadFiles) {
        // The counter is set before any upload starts, so early results cannot bring it to zero.
        // An empty list leaves it at zero with no results, so onUploadEnd is not called.
        pendingUploads = uploadFiles.size();
        allUploadsSucceeded = true;

        Map<String, String> headers = new ArrayMap<>();
        headers.put("version", "2.4");
        headers.put("devicemodel", DevicesUtil.getDeviceModel());//设备型号
        headers.put("osversion", DevicesUtil.getDeviceVersion());//系统版本号
        headers.put("project", "reader_free");//项目名称
        Map<String, okhttp3.RequestBody> params = new HashMap<String, okhttp3.RequestBody>();
        String accountId = UserInfoManager.getInstance().getUserId(MainApplication.getContext());
        params.put("account_id", okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), accountId));//用户id
        for (File file : uploadFiles) {
            // Missing files count as failed results at once, so the pending count still reaches
            // zero.
            if (!file.exists()) {
                onUploadResult(file, false);
                continue;
            }
            // Files over 3 MB are not sent and count as failed.
            if (file.length() <= MonitorConfig.SizeConfig.MAX_UPLOAD_BYTES) {//文件大小最大3M
                uploadFile(file, headers, params);
            } else {
                onUploadResult(file, false);
            }
        }
    }

    /**
     * 上传单个文件
     */
    public static void uploadFile(File file, Map<String, String> headers, Map<String, okhttp3.RequestBody> params) {
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("multipart/form-data");
        LogCat.d(TAG, "uploadFile:" + file.getName());
        ApiServiceManager.getInstance().create(MonitorApi.class)
                .upload(headers, params, okhttp3.MultipartBody.Part.createFormData("file", file.getName(), okhttp3.RequestBody.create(mediaType, file)))
                .subscribe(new Consumer<HprofUploadResponse>() {
            @Override
            public void accept(HprofUploadResponse hprofUploadResponse) throws Exception {
                onUploadResult(file, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onUploadResult(file, false);
                MonitorManager.getInstance().reportErrorInfo("文件上传失败:" + throwable.getLocalizedMessage());
            }
        });
    }

    public static void onUploadResult(File file, boolean success) {
        onUploadFinished(file, success);
    }

    /**
     * Synchronized so that the decrement, the flag update and the zero check happen together for
     * each result. The batch outcome is reported once, when the last result arrives. A successful
     * file is deleted, and a failed one stays on disk.
     */
    public static synchronized void onUploadFinished(File file, boolean success) {
        LogCat.d(TAG, "uploadFinish:" + file.getName() + "  " + success);
        pendingUploads--;
        if (success) {
            file.delete();
        } else {
            allUploadsSucceeded = false;
        }
        if (pendingUploads == 0) {
            if (allUploadsSucceeded) {
                MonitorManager.getInstance().onUploadEnd(true);//上传结束
            } else {
                MonitorManager.getInstance().onUploadEnd(false);
            }
        }
    }

    /**
     * Each call replaces splitExecutor with a new single-thread executor, then queues the zip task
     * on it.
     */
    public static void zipAndSplit(File hprofFile) {
        splitExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory());
        ZipRunnable runnable = new ZipRunnable(hprofFile);
        splitExecutor.execute(runnable);
    }
}
