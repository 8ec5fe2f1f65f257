package a.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File paths for Uris handed back by a file picker.
 */
public class FileUtils {

    /**
     * The file path of a file:// or content:// Uri (documents of external storage, downloads and
     * media included), or null when the Uri names no local file.
     */
    public static String getPath_all(Context context, Uri uri) {
        // Returns null for a null Uri and for any scheme other than file or content.
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        // Document Uris exist from KitKat on. Older content Uris, and content Uris that are not
        // documents, fall through to the direct query at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // docId "primary:Download/a.pdf"
                String[] split = docId.split(":");
                // Only the primary volume is mapped, so "primary:Download/a.pdf" becomes the
                // external storage root plus "/Download/a.pdf". Any other volume, or "primary:"
                // with nothing after it, gives null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // docId "raw:/storage/..." or a number
                if (docId.startsWith("raw:")) return docId.substring(4);
                // A numeric id is looked up in the public downloads table. An id that is neither
                // raw: nor a number throws NumberFormatException, which gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // docId "image:123", "video:123" or "audio:123"
                String[] split = docId.split(":");
                Uri contentUri;
                // The prefix picks the MediaStore table, and unknown prefixes use the Files table.
                // The part after the colon is matched as _id; if it is missing, "" matches no row,
                // which gives null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return null;
        }
        // Other content Uris, such as plain MediaStore ones, are queried as they are.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Asks for the DATA column only and reads the first row. Returns null when there is no cursor,
     * no row or no such column, or when the query throws. The cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the column is absent, hence the check.
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
