/*
 * Builds download links for files held on the file service.
 */
package kd.hr.hies.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 导入导出文件工具
 */
public class ExcelUtil {

    /**
     * 文件服务上文件的下载地址，带上校验下载权限所需的单据标识和权限项
     */
    public static String getDownloadUrl(String fileId, String entityNumber, String permItemId) {
        try {
            // The file id is URL-encoded as UTF-8, so hies/result/all.xlsx becomes
            // hies%2Fresult%2Fall.xlsx. entityNumber and permItemId are appended without encoding.
            return "attachment/download.do?path=" + URLEncoder.encode(fileId, "UTF-8") + "&entitynum=" + entityNumber
                    + "&permitemid=" + permItemId;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this wrapper is reached only
            // if encoding by that name fails.
            throw new IllegalStateException(e);
        }
    }
}
