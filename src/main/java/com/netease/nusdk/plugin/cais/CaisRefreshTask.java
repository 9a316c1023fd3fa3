package com.netease.nusdk.plugin.cais;

/**
 * Opens the CAIS session after a query allowed play: it sends startGame and, once the server
 * accepts it, starts the heartbeat.
 */
final class CaisRefreshTask implements Runnable, ResultCallback {
    private QueryCaisTask task;

    CaisRefreshTask(QueryCaisTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        CaisWorker.startGame(task.controller, this);
    }

    @Override
    public final void onResult(CaisResult caisResult) {
        if (caisResult.status == 200) {
            CaisWorker.startCaisHeartbeat();
        }
    }
}
