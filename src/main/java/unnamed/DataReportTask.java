/*
 * Runs one upload for a DataReporter and stores the outcome in DataReporter's static result,
 * either the uploader's result or a failure result.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Static data report task
 */
public class DataReportTask implements Runnable {
    public final DataReporter reporter;
    public final DataReportRequest request;

    public DataReportTask(DataReporter reporter, DataReportRequest request) {
        this.reporter = reporter;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Any throwable, errors included, is caught, so a failing upload still leaves a result
            // whose success is false and whose resultCode holds the throwable's text.
            DataReportResult result = DataReporter.getUploader(reporter).upload();
            DataReporter.setResult(result);
        } catch (Throwable t) {
            DataReporter.setResult(new DataReportResult());
            DataReporter.getResult().success = false;
            DataReporter.getResult().resultCode = "static data rpc upload error, " + StringUtil.throwableToString(t);
            StringUtil.throwableToString(t);
        }
    }
}
