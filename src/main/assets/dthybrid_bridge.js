// The page side of the container's JS bridge (injected by BridgeWebViewClient when a page loads).
// A page calls DtBridge.call("device.notification.toast", {message: "hi", duration: 2}, function (result) {...});
// result is the handler's answer: {success: "true", result: ...} or {success: "false", errorMessage: ...}.
(function () {
    if (window.DtBridge) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    window.DtBridge = {
        call: function (handlerName, data, callback) {
            var message = {handlerName: handlerName, data: JSON.stringify(data || {})};
            if (typeof callback === "function") {
                message.callbackId = "cb_" + (nextId++);
                callbacks[message.callbackId] = callback;
            }
            window.DtBridgeNative.send(JSON.stringify(message));
        },
        _answer: function (callbackId, json) {
            var callback = callbacks[callbackId];
            if (callback) {
                callback(JSON.parse(json));
            }
        }
    };
    document.dispatchEvent(new Event("DtBridgeReady"));
})();
