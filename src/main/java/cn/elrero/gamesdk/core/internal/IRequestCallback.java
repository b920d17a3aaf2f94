package cn.elrero.gamesdk.core.internal;

import cn.elrero.gamesdk.core.entity.ResultInfo;

/**
 * Reply of a server request.
 */
public interface IRequestCallback {

    void onResponse(ResultInfo resultInfo);
}
