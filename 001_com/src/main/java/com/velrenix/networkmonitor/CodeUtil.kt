/*
 * Turns a generic failure code into a more specific ErrorCode value, working from either a thrown
 * IOException or a Cronet NetworkException. Both methods act only when the incoming code equals
 * ErrorCode.CODE_UNKNOWN, and otherwise return the code untouched. When no specific cause matches,
 * a cancel check can still yield ErrorCode.CODE_CANCEL; failing that, the original code comes
 * back. Neither method keeps state, so calls need no setup or order.
 */
package com.velrenix.networkmonitor

import android.os.ParcelFileDescriptor
import android.util.Base64DataException
import android.util.MalformedJsonException
import java.io.CharConversionException
import java.io.EOFException
import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectStreamException
import java.io.SyncFailedException
import java.io.UTFDataFormatException
import java.io.UnsupportedEncodingException
import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.nio.channels.AsynchronousCloseException
import java.nio.channels.FileLockInterruptionException
import java.nio.charset.MalformedInputException
import java.nio.charset.UnmappableCharacterException
import java.util.InvalidPropertiesFormatException
import java.util.jar.JarException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import kotlin.io.FileSystemException
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import org.apache.http.conn.ConnectTimeoutException
import org.chromium.net.NetworkException

object CodeUtil {

    /**
     * For code 480, maps the exception type to a more detailed error code; other codes are returned unchanged.
     */
    fun fetchCode(httpCode: Int, ioe: IOException?): Int {
        // The result is this whole when expression. Any httpCode other than CODE_UNKNOWN, for
        // example 404, goes to the final else and is returned as is, and ioe is never read.
        return when (httpCode) {
            ErrorCode.CODE_UNKNOWN -> {
                // Branches are tried top to bottom, and the first type that ioe is an instance of
                // decides, so a subclass of a listed type takes that type's code. A null ioe
                // matches no is-branch and reaches else.
                when (ioe) {
                    is SocketTimeoutException -> ErrorCode.CODE_SOCKET_TIME_OUT
                    is UnknownHostException -> ErrorCode.CODE_UNKNOWN_HOST
                    is NoRouteToHostException -> ErrorCode.CODE_NO_ROUTE_TO_HOST
                    is ProtocolException -> ErrorCode.CODE_PROTOCOL_ERROR
                    is SSLHandshakeException -> ErrorCode.CODE_SSL_HANDSHAKE_ERROR
                    is ConnectException -> ErrorCode.CODE_CONNECT_ERROR
                    is BindException -> ErrorCode.CODE_BIND_EXCEPTION
                    is PortUnreachableException -> ErrorCode.CODE_PORT_UNREACHABLE_EXCEPTION
                    is ConnectTimeoutException -> ErrorCode.CODE_CONNECT_TIMEOUT_EXCEPTION
                    is SSLKeyException -> ErrorCode.CODE_SSL_KEY_EXCEPTION
                    is SSLPeerUnverifiedException -> ErrorCode.CODE_SSL_PEER_UNVERIFIED_EXCEPTION
                    is SSLProtocolException -> ErrorCode.CODE_SSL_PROTOCOL_EXCEPTION
                    is FileSystemException -> ErrorCode.CODE_FILE_SYSTEM_EXCEPTION
                    is ObjectStreamException -> ErrorCode.CODE_OBJECT_STREAM_EXCEPTION
                    is AsynchronousCloseException -> ErrorCode.CODE_ASYNCHRONOUS_CLOSE_EXCEPTION
                    is MalformedInputException -> ErrorCode.CODE_MALFORMED_INPUT_EXCEPTION
                    is UnmappableCharacterException -> ErrorCode.CODE_UNMAPPABLE_CHARACTER_EXCEPTION
                    is JarException -> ErrorCode.CODE_JAR_EXCEPTION
                    is CharConversionException -> ErrorCode.CODE_CHAR_CONVERSION_EXCEPTION
                    is Base64DataException -> ErrorCode.CODE_BASE64_DATA_EXCEPTION
                    is ConnectionShutdownException -> ErrorCode.CODE_CONNECTION_SHUTDOWN_EXCEPTION
                    is EOFException -> ErrorCode.CODE_EOF_EXCEPTION
                    is ParcelFileDescriptor.FileDescriptorDetachedException -> ErrorCode.CODE_FILE_DESCRIPTOR_DETACHED_EXCEPTION
                    is FileLockInterruptionException -> ErrorCode.CODE_FILE_LOCK_INTERRUPTION_EXCEPTION
                    is FileNotFoundException -> ErrorCode.CODE_FILE_NOT_FOUND_EXCEPTION
                    is HttpRetryException -> ErrorCode.CODE_HTTP_RETRY_EXCEPTION
                    is InvalidPropertiesFormatException -> ErrorCode.CODE_INVALID_PROPERTIES_FORMAT_EXCEPTION
                    is MalformedJsonException -> ErrorCode.CODE_MALFORMED_JSON_EXCEPTION
                    is MalformedURLException -> ErrorCode.CODE_MALFORMED_URL_EXCEPTION
                    is StreamResetException -> ErrorCode.CODE_STREAM_RESET_EXCEPTION
                    is SyncFailedException -> ErrorCode.CODE_SYNC_FAILED_EXCEPTION
                    is UTFDataFormatException -> ErrorCode.CODE_UTF_DATA_FORMAT_EXCEPTION
                    is UnknownServiceException -> ErrorCode.CODE_UNKNOWN_SERVICE_EXCEPTION
                    is UnsupportedEncodingException -> ErrorCode.CODE_UNSUPPORTED_ENCODING_EXCEPTION
                    else -> {
                        // Reached for a null ioe or an unlisted exception type. The message must
                        // equal "Canceled" exactly: a plain IOException("Canceled") gives
                        // CODE_CANCEL, while "canceled", "Canceled by user" or a null message keep
                        // httpCode. A listed type such as SocketTimeoutException never gets here,
                        // even with the message "Canceled".
                        if ("Canceled" == ioe?.message) ErrorCode.CODE_CANCEL else httpCode
                    }
                }
            }
            else -> httpCode
        }
    }

    /**
     * For code 480, maps the Cronet error code to a more detailed error code; other codes are returned unchanged.
     */
    fun fetchCronetException(httpCode: Int, ioe: NetworkException?, isCancel: Boolean): Int {
        // This is the same gate as fetchCode: unless httpCode is CODE_UNKNOWN, both ioe and
        // isCancel are ignored and httpCode is returned unchanged.
        return when (httpCode) {
            ErrorCode.CODE_UNKNOWN -> {
                // Several results here (1005, 1006, 1007, 1008, 1013) are also returned by
                // fetchCode for its exception branches.
                // Null when ioe is null, which then falls to the else branch.
                when (ioe?.errorCode) {
                    NetworkException.ERROR_HOSTNAME_NOT_RESOLVED -> ErrorCode.CODE_UNKNOWN_HOST
                    // Cronet reports a disconnected device directly, and fetchCode has no branch
                    // that yields CODE_NO_NETWORK.
                    NetworkException.ERROR_INTERNET_DISCONNECTED -> ErrorCode.CODE_NO_NETWORK
                    // An overall timeout shares the socket timeout code with
                    // SocketTimeoutException, while a connect-phase timeout on the next line maps
                    // to its own code.
                    NetworkException.ERROR_TIMED_OUT -> ErrorCode.CODE_SOCKET_TIME_OUT
                    NetworkException.ERROR_CONNECTION_TIMED_OUT -> ErrorCode.CODE_CONNECT_TIMEOUT_EXCEPTION
                    // This network-changed code and the closed, refused and reset codes below come
                    // only from this method, never from fetchCode.
                    NetworkException.ERROR_NETWORK_CHANGED -> ErrorCode.CODE_NETWORK_CHANGED
                    NetworkException.ERROR_CONNECTION_CLOSED -> ErrorCode.CODE_CONNECT_CLOSED
                    NetworkException.ERROR_CONNECTION_REFUSED -> ErrorCode.CODE_CONNECT_REFUSED
                    NetworkException.ERROR_CONNECTION_RESET -> ErrorCode.CODE_CONNECT_RESET
                    // An unreachable address reuses the no-route code that fetchCode gives
                    // NoRouteToHostException.
                    NetworkException.ERROR_ADDRESS_UNREACHABLE -> ErrorCode.CODE_NO_ROUTE_TO_HOST
                    // A QUIC failure is folded into the general protocol error code that fetchCode
                    // gives ProtocolException.
                    NetworkException.ERROR_QUIC_PROTOCOL_FAILED -> ErrorCode.CODE_PROTOCOL_ERROR
                    else -> {
                        // isCancel is consulted only after no listed error code matched. A
                        // cancelled request that Cronet reports as ERROR_TIMED_OUT therefore still
                        // gets CODE_SOCKET_TIME_OUT, and with ioe null and isCancel false the
                        // result is httpCode.
                        if(isCancel) ErrorCode.CODE_CANCEL else httpCode
                    }
                }
            }
            else -> httpCode
        }
    }
}
