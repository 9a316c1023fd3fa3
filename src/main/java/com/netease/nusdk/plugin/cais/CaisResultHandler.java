/*
 * Receives a CAIS result and stops the host worker's timer for every status except -1, 140011 and
 * 140012, which leave the timer running.
 */
package com.netease.nusdk.plugin.cais;

final class CaisResultHandler implements ResultCallback {
    private CaisHost host;

    CaisResultHandler(CaisHost host) {
        this.host = host;
    }

    @Override
    public final void onResult(CaisResult caisResult) {
        switch (caisResult.status) {
            case -1:
            case 140011:
            case 140012:
                break;
            default:
                host.worker.stopTimer();
                break;
        }
    }
}
