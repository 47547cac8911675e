// The pages' side of the bridge the app adds as AndroidWebView (libmain IndexJavaScriptDelegate):
// the page asks for the home data with getIndexData(); the app answers by calling the on...Success
// functions below with the page JSON; a chosen item goes back through homeClick, playList,
// playRes, openWebView, openPage, showMore or close.
var app = window.AndroidWebView;

function row(id, title, items, label, choose) {
    var box = document.getElementById(id);
    if (!box || !items) return;
    box.innerHTML = '<h2>' + title + '</h2>';
    items.forEach(function (e, i) {
        var b = document.createElement('button');
        b.textContent = label(e, i);
        b.onclick = function () { choose(e, i); };
        box.appendChild(b);
    });
}

function name(e) { return e.imgDesA || e.eleValue; }

function onFirstPageDataSuccess(r) {
    row('first', '推荐', r.page.layrecs, name, function (e, i) { app.homeClick(i, 1); });
}

function onSecondPageDataSuccess(r) {
    row('second', 'MV精选', r.page.pagerecs, name, function (e, i) { app.homeClick(i, 2); });
}

function onThirdPageDataSuccess(r) {
    row('third', '更多推荐', r.page.extrecs, name, function (e, i) { app.homeClick(i, 3); });
}

function onAlbumDataSuccess(r) {
    row('album', '专题', r.page.extrecs, name, function (e) {
        if (e.eleType == 'res') app.playRes(e.eleValue); else app.playList(e.eleValue);
    });
}

// Called by the app once a page opened with the "more" flag has loaded: the focus goes to the rows
// below the top ones.
function showMore() {
    var b = document.querySelector('#third button, #album button');
    if (b) b.focus();
}

window.onload = function () {
    var tools = document.getElementById('tools');
    if (tools) {
        row('tools', '', [0, 1, 2, 3, 4, 5], function (e, i) {
            return ['搜索', '意见反馈', '专题墙', '专题一', '专题二', '返回'][i];
        }, function (e, i) {
            if (i < 2) app.openPage(i); else if (i == 2) app.showMore(); else if (i < 5) app.openWebView(i - 2); else app.close('');
        });
    }
    app.getIndexData();
    var first = document.querySelector('button');
    if (first) first.focus();
};
