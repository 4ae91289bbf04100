//@javascript
window.UEMWebConfig = $webConfig;
//@javascript
window.UEMMobileUploadInfo = function (info) {
    var data = typeof info === 'string' ? JSON.parse(info) : info;
    var nodes = [];
    var all = document.body ? document.body.getElementsByTagName('*') : [];
    for (var i = 0; i < all.length; i++) {
        var r = all[i].getBoundingClientRect();
        if (r.width > 0 && r.height > 0) {
            nodes.push([String(i), all[i].tagName, [Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom)].join(','), (all[i].innerText || '-').substring(0, 50), all[i].id || '-', location.href, 'inWebView']);
        }
    }
    var req = new XMLHttpRequest();
    req.open('POST', '$protocol' + '$host' + '/android/v1/visual/upload?type=webview&dataId=' + data.dataId);
    req.setRequestHeader('Content-Type', 'application/json');
    req.send(JSON.stringify({visualId: data.visualId, webview: data.webview, layout: nodes}));
};
