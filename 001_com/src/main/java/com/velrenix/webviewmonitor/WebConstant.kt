/*
 * Gathers the string keys, event names and WebView error-code tables for the monitor;
 * WebViewMonitorInterface.reportBlank uses WEB_OPEN_BLANK. The two maps turn a numeric code into a
 * Chinese description. They are kept apart because SSL codes 0 to 5 overlap safe-browsing codes 0
 * to 4.
 */
package com.velrenix.webviewmonitor

object WebConstant {
    const val WEBVIEW_ERROR = "webview_moniter_error"
    const val WEB_OPEN_COUNT = "webview_moniter_open_count"
    /**
     * WebViewMonitorInterface.reportBlank builds its event name from this prefix plus "_" and the
     * check time.
     */
    const val WEB_OPEN_BLANK = "webview_moniter_open_blank"
    const val SSL = "ssl"
    const val ERROR = "error"

    /**
     * Status values are the strings "1" and "0", not booleans or ints.
     */
    const val STATUS_SUCCESS = "1"
    const val STATUS_FAIL = "0"

    const val MAIN_URL ="main_url"
    const val ERROR_TYPE = "error_type"
    const val WEB_ID = "web_id"
    const val WEB_BLANK_SWITCH = "web_blank_switch"
    const val WEBVIEW_MONITOR_INTERFACE = "WebViewMonitorInterface"

    /**
     * These match the primary error constants in android.net.http.SslError, so the value from
     * getPrimaryError() can be used directly as a key in SSL_ERROE_MSG.
     */
    const val SSL_ERROR_CODE_SSL_NOTYETVALID = 0
    const val SSL_ERROR_CODE_SSL_EXPIRED = 1
    const val SSL_ERROR_CODE_SSL_IDMISMATCH = 2
    const val SSL_ERROR_CODE_SSL_UNTRUSTED = 3
    const val SSL_ERROR_CODE_SSL_DATE_INVALID = 4
    const val SSL_ERROR_CODE_SSL_INVALID = 5

    /**
     * The map is mutable and shared across the whole process, so any caller can change its
     * entries; a code outside 0 to 5 returns null from get.
     */
    val SSL_ERROE_MSG = mutableMapOf(
        SSL_ERROR_CODE_SSL_NOTYETVALID to "证书尚未生效",
        SSL_ERROR_CODE_SSL_EXPIRED to "日期过期",
        SSL_ERROR_CODE_SSL_IDMISMATCH to "根证书不匹配",
        SSL_ERROR_CODE_SSL_UNTRUSTED to "根证书丢失",
        SSL_ERROR_CODE_SSL_DATE_INVALID to "日期失效",
        SSL_ERROR_CODE_SSL_INVALID to "webview BUG"
    )

    /**
     * These have the same values as the WebViewClient.ERROR_* codes that are passed to
     * onReceivedError.
     */
    const val ERROR_UNKNOWN = -1
    const val ERROR_HOST_LOOKUP = -2
    const val ERROR_UNSUPPORTED_AUTH_SCHEME = -3
    const val ERROR_AUTHENTICATION = -4
    const val ERROR_PROXY_AUTHENTICATION = -5
    const val ERROR_CONNECT = -6
    const val ERROR_IO = -7
    const val ERROR_TIMEOUT = -8
    const val ERROR_REDIRECT_LOOP = -9
    const val ERROR_UNSUPPORTED_SCHEME = -10
    const val ERROR_FAILED_SSL_HANDSHAKE = -11
    const val ERROR_BAD_URL = -12
    const val ERROR_FILE = -13
    const val ERROR_FILE_NOT_FOUND = -14
    const val ERROR_TOO_MANY_REQUESTS = -15
    const val ERROR_UNSAFE_RESOURCE = -16

    /**
     * These have the same values as the SAFE_BROWSING_THREAT_* codes in WebViewClient. Because
     * they are non-negative, they never clash with the negative error codes above, so both sets
     * share ERROR_MSG.
     */
    const val SAFE_BROWSING_THREAT_UNKNOWN = 0
    const val SAFE_BROWSING_THREAT_MALWARE = 1
    const val SAFE_BROWSING_THREAT_PHISHING = 2
    const val SAFE_BROWSING_THREAT_UNWANTED_SOFTWARE = 3
    const val SAFE_BROWSING_THREAT_BILLING = 4 //api>=29

    /**
     * For example, ERROR_MSG[-8] gives the timeout text and ERROR_MSG[2] gives the phishing text;
     * looking up an SSL code here would hit a safe-browsing entry instead.
     */
    val ERROR_MSG = mutableMapOf(
        ERROR_UNKNOWN to "一般错误",
        ERROR_HOST_LOOKUP to "服务器或代理主机名查找失败",
        ERROR_UNSUPPORTED_AUTH_SCHEME to "不支持的身份验证方案（不是基本或摘要）",
        ERROR_AUTHENTICATION to "服务器上的用户身份验证失败",
        ERROR_PROXY_AUTHENTICATION to "代理上的用户身份验证失败",
        ERROR_CONNECT to "无法连接到服务器",
        ERROR_IO to "无法读取或写入服务器",
        ERROR_TIMEOUT to "连接超时",
        ERROR_REDIRECT_LOOP to "重定向太多",
        ERROR_UNSUPPORTED_SCHEME to "不支持的 URI 方案",
        ERROR_FAILED_SSL_HANDSHAKE to "无法执行 SSL 握手",
        ERROR_BAD_URL to "网址格式错误",
        ERROR_FILE to "一般文件错误",
        ERROR_FILE_NOT_FOUND to "文件未找到",
        ERROR_TOO_MANY_REQUESTS to "在此负载期间请求过多",
        ERROR_UNSAFE_RESOURCE to "安全浏览取消了资源加载",

        SAFE_BROWSING_THREAT_UNKNOWN to "该资源因未知原因被阻止",  //未知威胁
        SAFE_BROWSING_THREAT_MALWARE to "该资源因包含恶意软件而被阻止",  //恶意软件威胁
        SAFE_BROWSING_THREAT_PHISHING to "该资源因包含欺骗性内容而被阻止",  //网络钓鱼威胁
        SAFE_BROWSING_THREAT_UNWANTED_SOFTWARE to "该资源被阻止，因为它包含不需要的软件",  //不需要的软件威胁
        SAFE_BROWSING_THREAT_BILLING to "该资源被阻止是因为它可能会欺骗用户签订计费协议 (api >= 29)",  //计费威胁
    )
}
