/*
 * Holds a label, a status code and start and end times in milliseconds for timing a step.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 処理にかかった時間を測定するためのモデルクラス。
 */
class ElapsedTimer {
    private String label;
    private int status;

    private long startMs;
    private long endMs;

    public ElapsedTimer(String label, long startMs) {
        this.label = label;
        this.startMs = startMs;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    /**
     * Integer division truncates, so 2500 ms between start and end gives 2.
     */
    public long getElapsedSeconds() {
        return ((this.endMs - this.startMs) / 1000);
    }
}
