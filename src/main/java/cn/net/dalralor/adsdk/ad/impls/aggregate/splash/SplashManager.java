/*
 * Holds the splash request's progress as PENDING, PROCESSING or SUCCESS. Access is synchronized
 * because the preload timer thread and the main thread both read and write it.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.splash;

public class SplashManager {
    public ProcessStatus status = ProcessStatus.PENDING;

    public synchronized SplashManager.ProcessStatus getStatus() {
        return this.status;
    }

    public synchronized void setStatus(SplashManager.ProcessStatus status) {
        this.status = status;
    }

    public static enum ProcessStatus {
        PENDING,
        PROCESSING,
        SUCCESS;

        private ProcessStatus() {
        }
    }
}
