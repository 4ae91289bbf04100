// { "framework": "Vue" }
// The service tab's Weex page (WXServiceFragment): one line of text.
new Vue({
  el: '#root',
  render: function (h) {
    return h('text', {}, ['Hello Weex'])
  }
})
