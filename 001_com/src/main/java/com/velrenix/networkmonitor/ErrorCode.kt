/*
 * Holds integer codes and message strings for network failures as compile-time constants, so they
 * are inlined where used and compared by plain equality. Every code except CODE_UNKNOWN lies
 * between 1005 and 1050, and CODE_UNKNOWN sits apart at 480. Nothing in this object ties a message
 * string to a code.
 */
package com.velrenix.networkmonitor

object ErrorCode {
    /**
     * 未知异常
     */
    const val CODE_UNKNOWN = 480

    /**
     * 未知异常信息
     */
    const val MSG_UNKNOWN = "Unknown"

    /**
     * 乱序，弱网信息
     */
    const val MSG_FAKE_NETWORK = "Fake Network"

    /**
     * 无网络信息
     */
    const val MSG_NETWORK_DISCONNECT = "Network disconnect"

    /**
     * 未知域名（UnknownHostException）
     */
    const val CODE_UNKNOWN_HOST = 1005

    /**
     * 无法路由(NoRouteToHostException)
     */
    const val CODE_NO_ROUTE_TO_HOST = 1006

    /**
     * 协议错误(ProtocolException)
     */
    const val CODE_PROTOCOL_ERROR = 1007

    /**
     * socket连接超时(SocketTimeoutException)
     */
    const val CODE_SOCKET_TIME_OUT = 1008

    /**
     * ssl证书异常(SSLHandshakeException)
     */
    const val CODE_SSL_HANDSHAKE_ERROR = 1009

    /**
     * 网络断开
     */
    const val CODE_NETWORK_DISCONNECT = 1010

    /**
     * 连接建立失败(ConnectException)
     */
    const val CODE_CONNECT_ERROR = 1011

    /**
     * 无网络
     */
    const val CODE_NO_NETWORK = 1020

    /**
     * 弱网
     */
    const val CODE_FAKE_NETWORK = 1021

    /**
     * 套接字无法到达某个端口，或主机已拒绝转发（PortUnreachableException）
     */
    const val CODE_PORT_UNREACHABLE_EXCEPTION = 1012

    /**
     * 超时到期期间尝试操作超时的连接操作。
     */
    const val CODE_CONNECT_TIMEOUT_EXCEPTION = 1013

    /**
     * 密钥问题
     */
    const val CODE_SSL_KEY_EXCEPTION = 1014

    /**
     * ssl校验不通过
     */
    const val CODE_SSL_PEER_UNVERIFIED_EXCEPTION = 1015

    /**
     * ssl问题
     */
    const val CODE_SSL_PROTOCOL_EXCEPTION = 1016

    /**
     * 本地error
     */
    const val CODE_FILE_SYSTEM_EXCEPTION = 1017

    /**
     * 本地error
     */
    const val CODE_OBJECT_STREAM_EXCEPTION = 1018

    /**
     * 本地error
     */
    const val CODE_ASYNCHRONOUS_CLOSE_EXCEPTION = 1019

    /**
     * From here on the values skip 1026, 1032, 1036 and 1041, and no constant in this object uses
     * them. Check a new code against every value here, since source order is not numeric order:
     * 1012 to 1019 come after 1021.
     */
    const val CODE_JAR_EXCEPTION = 1022

    const val CODE_CHAR_CONVERSION_EXCEPTION = 1023

    const val CODE_BASE64_DATA_EXCEPTION = 1024

    const val CODE_CONNECTION_SHUTDOWN_EXCEPTION = 1025

    const val CODE_EOF_EXCEPTION = 1027

    const val CODE_FILE_DESCRIPTOR_DETACHED_EXCEPTION = 1028

    const val CODE_FILE_LOCK_INTERRUPTION_EXCEPTION = 1029

    const val CODE_FILE_NOT_FOUND_EXCEPTION = 1030

    const val CODE_HTTP_RETRY_EXCEPTION = 1031

    const val CODE_INVALID_PROPERTIES_FORMAT_EXCEPTION = 1033

    const val CODE_MALFORMED_JSON_EXCEPTION = 1034

    const val CODE_MALFORMED_URL_EXCEPTION = 1035

    const val CODE_STREAM_RESET_EXCEPTION = 1037

    const val CODE_SYNC_FAILED_EXCEPTION = 1038

    const val CODE_UTF_DATA_FORMAT_EXCEPTION = 1039

    const val CODE_UNKNOWN_SERVICE_EXCEPTION = 1040

    const val CODE_UNSUPPORTED_ENCODING_EXCEPTION = 1042

    const val CODE_MALFORMED_INPUT_EXCEPTION = 1043

    const val CODE_UNMAPPABLE_CHARACTER_EXCEPTION = 1044

    /**
     * bindException 赋予套接字已使用的地址(Address already in use (bind failed))、被阻止访问(Permission denied (bind failed))
     */
    const val CODE_BIND_EXCEPTION = 1045

    /**
     * socket datasocket closed直接返回
     */
    const val CODE_CONNECT_CLOSED = 1046

    /**
     * socket ECONNREFUSED直接返回
     */
    const val CODE_CONNECT_REFUSED = 1047

    const val CODE_CONNECT_RESET = 1048

    const val CODE_NETWORK_CHANGED = 1049

    /**
     * At 1050, CODE_CANCEL is the largest code in this object, so a code added above it starts at
     * 1051.
     */
    const val CODE_CANCEL = 1050
}
