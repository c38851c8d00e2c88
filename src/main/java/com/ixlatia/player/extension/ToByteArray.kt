/*
 * Extends InputStream with helpers that drain it into bytes, a string or a file using chunked
 * reads.
 */
package com.ixlatia.player.extension

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Reads 4096-byte chunks until read returns -1. It closes only the buffer, not this stream.
 */
@Throws(IOException::class)
fun InputStream.toByteArray(): ByteArray {
    val output = ByteArrayOutputStream()
    return try {
        val b = ByteArray(4096)
        var n: Int
        while (this.read(b).also { n = it } != -1) {
            output.write(b, 0, n)
        }
        output.toByteArray()
    } finally {
        output.close()
    }
}





/**
 * Creates or truncates file and copies into it in 1024-byte chunks. It then closes both streams
 * and ignores errors from either close.
 */
@Throws(IOException::class)
fun InputStream.writeToFile(file: File) {
    val output = FileOutputStream(file)
    try {
        val buffer = ByteArray(1024)
        var count: Int
        while (true) {
            count = this.read(buffer)
            if (count == -1) {
                output.flush()
                return
            }
            output.write(buffer, 0, count)
        }
    } finally {
        try {
            output.close()
        } catch (e: Throwable) {
        }
        try {
            this.close()
        } catch (e: Throwable) {
        }
    }
}

/**
 * An unsupported charset name throws UnsupportedEncodingException, which is an IOException.
 */
@Throws(IOException::class)
fun InputStream.toString(charset: String): String {
    val output = ByteArrayOutputStream()
    return try {
        val b = ByteArray(4096)
        var n: Int
        while (this.read(b).also { n = it } != -1) {
            output.write(b, 0, n)
        }
        output.toString(charset)
    } finally {
        output.close()
    }
}

/**
 * Reads everything through toByteArray and decodes once, so multibyte characters are never split
 * across chunks.
 */
@Throws(IOException::class)
fun InputStream.toString(charset: Charset = Charset.defaultCharset()): String {
    val bytes = this.toByteArray()
    return String(bytes, charset)
}
