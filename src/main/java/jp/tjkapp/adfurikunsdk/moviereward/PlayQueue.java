/*
 * Holds one MovieData and four flags, which the caller sets as events arrive. resendTo replays
 * them to a listener, and clear resets everything for the next play.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The play events that came while no movie listener was set, kept to be resent to the next one.
 */
class PlayQueue {
    private MovieData movieData;
    private boolean started;
    private boolean finished;
    private boolean failed;
    private boolean closed;

    MovieData getMovieData() {
        return movieData;
    }

    void setMovieData(MovieData movieData) {
        this.movieData = movieData;
    }

    void setStarted(boolean started) {
        this.started = started;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    void setFailed(boolean failed) {
        this.failed = failed;
    }

    void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Resends the stored events in play order.
     */
    @SuppressWarnings("unchecked")
    void resendTo(AdfurikunMovieListener listener) {
        // The order is always start, finish, fail, close, whatever order the flags were set in;
        // e.g. started and closed give onStartPlaying then onAdClose. The flags stay set, so a
        // second call without clear repeats them, all with the one stored movieData.
        if (started) {
            listener.onStartPlaying(movieData);
        }
        if (finished) {
            listener.onFinishedPlaying(movieData);
        }
        if (failed) {
            listener.onFailedPlaying(movieData);
        }
        if (closed) {
            listener.onAdClose(movieData);
        }
    }

    void clear() {
        movieData = null;
        started = false;
        finished = false;
        failed = false;
        closed = false;
    }
}
