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
        // Only 480 is refined; any other code is returned as is, whatever ioe holds.
        return when (httpCode) {
            480 -> {
                // Branches are tested top to bottom and the first matching type wins, so a subtype
                // must stay above any supertype listed with it. A null ioe matches no branch.
                when (ioe) {
                    is SocketTimeoutException -> 1008
                    is UnknownHostException -> 1005
                    is NoRouteToHostException -> 1006
                    is ProtocolException -> 1007
                    is SSLHandshakeException -> 1009
                    is ConnectException -> 1011
                    is BindException -> 1045
                    is PortUnreachableException -> 1012
                    is ConnectTimeoutException -> 1013
                    is SSLKeyException -> 1014
                    is SSLPeerUnverifiedException -> 1015
                    is SSLProtocolException -> 1016
                    is FileSystemException -> 1017
                    is ObjectStreamException -> 1018
                    is AsynchronousCloseException -> 1019
                    is MalformedInputException -> 1043
                    is UnmappableCharacterException -> 1044
                    is JarException -> 1022
                    is CharConversionException -> 1023
                    is Base64DataException -> 1024
                    is ConnectionShutdownException -> 1025
                    is EOFException -> 1027
                    is ParcelFileDescriptor.FileDescriptorDetachedException -> 1028
                    is FileLockInterruptionException -> 1029
                    is FileNotFoundException -> 1030
                    is HttpRetryException -> 1031
                    is InvalidPropertiesFormatException -> 1033
                    is MalformedJsonException -> 1034
                    is MalformedURLException -> 1035
                    is StreamResetException -> 1037
                    is SyncFailedException -> 1038
                    is UTFDataFormatException -> 1039
                    is UnknownServiceException -> 1040
                    is UnsupportedEncodingException -> 1042
                    else -> {
                        var message = ioe?.message
                        // Exact, case-sensitive match; a null or different message leaves the
                        // result at 480.
                        if ("Canceled" == message) 1050 else httpCode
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
        return when (httpCode) {
            480 -> {
                // Null when ioe is null, which then falls to the else branch.
                var errorCode = ioe?.errorCode
                // Several results here (1005, 1006, 1007, 1008, 1013) are also returned by
                // fetchCode for its exception branches.
                when (errorCode) {
                    1 -> 1005
                    2 -> 1020
                    4 -> 1008
                    6 -> 1013
                    3 -> 1049
                    5 -> 1046
                    7 -> 1047
                    8 -> 1048
                    9 -> 1006
                    10 -> 1007
                    else -> {
                        // isCancel is read only for unmapped codes, so fetchCronetException(480, e
                        // with errorCode 4, true) returns 1008, not 1050.
                        if(isCancel) 1050 else httpCode
                    }
                }
            }
            else -> httpCode
        }
    }
}
