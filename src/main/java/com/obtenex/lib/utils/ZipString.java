/*
 * Converts strings to and from a text form: the string's bytes are stored as a single ZIP entry
 * named "0", and the archive is Base64-encoded. json2ZipString and zipString2Json are the public
 * pair that the storage classes use. compress and decompress do the ZIP step and return null on
 * null input or on an IOException.
 */
package com.obtenex.lib.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipString {
    static final byte[] compress(final String value) {

        if (value == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        ZipOutputStream zos = null;
        byte[] rst = null;

        try {
            bos = new ByteArrayOutputStream();

            zos = new ZipOutputStream(bos);

            zos.putNextEntry(new ZipEntry("0"));
            // getBytes uses the platform default charset, and bos.toString in decompress uses the
            // same default, so the round trip relies on both sides sharing it.
            zos.write(value.getBytes());
            zos.closeEntry();

            // The bytes are taken before zos.close writes the central directory; ZipInputStream in
            // decompress reads entries from their local headers.
            rst = bos.toByteArray();

        } catch (IOException e) {

        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException ex) {

                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {

                }
            }
        }

        return rst;
    }

    static final String decompress(final byte[] src) {

        if (src == null) {
            return null;
        }

        ByteArrayInputStream bis = null;
        ZipInputStream zis = null;
        ByteArrayOutputStream bos = null;

        String result = null;

        try {
            bos = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(src);

            zis = new ZipInputStream(bis);

            // Only the first entry of the archive is read.
            zis.getNextEntry();

            byte[] buf = new byte[1024];
            int count;

            // Reads until the end of the current entry, where read returns -1 even if more entries
            // follow.
            while ((count = zis.read(buf)) != -1) {
                bos.write(buf, 0, count);
            }

            result = bos.toString();

        } catch (IOException e) {

        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ex) {

                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {

                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {

                }
            }

        }

        return result;
    }


    public static final String json2ZipString(String json_string) {

        byte[] _byte = compress(json_string);
        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output; the storage
        // readers join lines without separators to undo this.
        return new String(Base64.encode(_byte, 0));
    }

    public static final String zipString2Json(String zip_string) {
        // Base64.decode throws IllegalArgumentException on malformed input; both storage loaders
        // catch Exception around this call.
        byte[] _byte = Base64.decode(zip_string,Base64.DEFAULT);
        return decompress(_byte);
    }
}
