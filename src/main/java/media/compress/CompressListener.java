package media.compress;

import n.e.a.a.g_2;

/**
 * Listener of a video compression under readable names, usable wherever the composer's listener
 * is expected.
 */
public abstract class CompressListener implements g_2.c {
    public abstract void onCanceled();

    public abstract void onProgress(double percent);

    public abstract void onSizeEstimated(long estimatedBytes);

    public abstract void onFailure(Exception exception);

    public abstract void onSuccess();

    @Override
    public void p(double progress) {
        onProgress(progress);
    }

    @Override
    public void q(long currentWrittenVideoTime) {
    }

    @Override
    public void s() {
        onSuccess();
    }

    @Override
    public void o() {
        onCanceled();
    }

    @Override
    public void r(Exception exception) {
        onFailure(exception);
    }
}
