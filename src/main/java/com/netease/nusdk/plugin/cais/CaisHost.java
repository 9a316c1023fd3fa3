package com.netease.nusdk.plugin.cais;

/**
 * Timer job that repeats the CAIS query after a failed login check. CaisResultHandler stops the
 * timer once a definite answer arrives.
 */
final class CaisHost implements Runnable {
    CaisWorker worker;

    CaisHost(CaisWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        worker.start(new CaisResultHandler(this));
    }
}
