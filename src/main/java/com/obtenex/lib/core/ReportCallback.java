/*
 * Handles the reply to reportData's event upload by logging a success message; the response body
 * is not read.
 */
package com.obtenex.lib.core;

import com.obtenex.lib.http.Callback;
import com.obtenex.lib.utils.Logger;

class ReportCallback implements Callback {
    final GameCore core;

    ReportCallback(GameCore core) {
        this.core = core;
    }

    @Override
    public void callback(String json) {
        Logger.d("事件信息上传服务器成功!");
    }
}
