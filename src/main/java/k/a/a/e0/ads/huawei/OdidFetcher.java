/*
 * Fetches the ODID by waiting for its HMS task on a single worker thread and gives up after 10
 * seconds. The first outcome is cached for the life of the instance. That is the real id, or after
 * any failure a fixed fallback value that HuaweiAdvertisingIdProvider rejects, so this instance
 * never retries a lookup that failed.
 */
package k.a.a.e0.ads.huawei;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.opendevice.OpenDevice;
import com.huawei.hms.support.api.opendevice.OdidResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.pelraro.mrgservice.MRGSLog;

class OdidFetcher {

    private static final String TAG = "b";

    private final ExecutorService executor;
    private String odid = null;

    OdidFetcher() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    private String awaitTask(Task<OdidResult> task) throws InterruptedException, ExecutionException, TimeoutException {
        AwaitCallable awaitCallable = new AwaitCallable(task);
        FutureTask<OdidResult> futureTask = new FutureTask<>(awaitCallable);
        executor.submit(futureTask);
        // A timeout throws TimeoutException, and getOdid's catch turns it into the fallback; the
        // cancel then stops the polling.
        OdidResult result;
        try {
            result = futureTask.get(10, TimeUnit.SECONDS);
        } finally {
            futureTask.cancel(true);
        }
        return result.getId();
    }

    synchronized String getOdid(Context context) {
        if (odid != null) {
            return odid;
        }
        try {
            Task<OdidResult> task = OpenDevice.getOpenDeviceClient(context).getOdid();
            String odid = awaitTask(task);
            this.odid = odid;
            return odid;
        } catch (Throwable e) {
            MRGSLog.vp(TAG + " getAdvertisingIdInfo odid failed: " + e);
            this.odid = "00000000-0000-0000-0000-000000000000";
            return this.odid;
        }
    }


    private static class AwaitCallable implements Callable<OdidResult> {

        private final Task<OdidResult> task;

        AwaitCallable(Task<OdidResult> task) {
            this.task = task;
        }

        @Override
        public OdidResult call() throws Exception {
            while (!task.isComplete()) {
                // Polls every 500 ms, so a result is seen up to half a second late, and the 10 s
                // wait covers about 20 polls.
                Thread.sleep(500);
            }
            // Anything thrown here reaches futureTask.get wrapped in an ExecutionException.
            return task.getResult();
        }
    }
}
