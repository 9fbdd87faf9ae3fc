package site.melradex.yw.utils.mdid;

/**
 * What Device.worker() builds from a Config.
 */
public final class MdidWorker {
    private MdidWorker() {
    }

    /**
     * Each call returns a new worker.
     */
    public static MdidWorker instance(Config config) {
        return new MdidWorker();
    }

    public static class Config {
        public Config() {
        }
    }
}
