package com.norsavex.core.shared;

import com.norsavex.core.shared.IWebNotificationDispatcher;

interface IWebNotificationDispatcherHost {
    void setDispatcher(IWebNotificationDispatcher dispatcher);
    void unsetDispatcher(IWebNotificationDispatcher dispatcher);
    void onShow(String id);
    void onClick(String id);
    void onClickWithAction(String id, int actionNum);
    void onClose(String id);
}
