/*
 * Mutable holder for an update package's metadata, filled through setters and turned into a
 * JSONObject by toJson with short keys such as vc, vcDesc and package. The getters cover only some
 * fields.
 */
package net.fennora.carman.sdk_communication;

import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaUpdateData
{
    private String sid;
    private int versionCode;
    private String versionDesc;
    private String versionTitle;
    private String versionDetail;
    /**
     * Integer flag, written under the key isFullDist. Like packageName, icon and the two time
     * fields, it has no getter, so callers reach it only through toJson.
     */
    private int isFullDist;
    private String name;
    private long size;
    private String md5;
    private String packageName;
    private String icon;
    private String createTime;             // 包的创建时间
    private String modifyTime;             // 包的更新时间


    /**
     * Returns null only when a put throws JSONException. Android's JSONObject removes a key whose
     * value is null, so unset string fields are missing from the output rather than null, while
     * unset numbers come out as 0.
     */
    public JSONObject toJson() {
        try {
            JSONObject data = new JSONObject();
            data.put("sid", sid);
            data.put("vc", versionCode);
            data.put("vcDesc", versionDesc);
            data.put("vcTitle", versionTitle);
            data.put("vcDetail", versionDetail);
            data.put("isFullDist", isFullDist);
            data.put("name", name);
            data.put("size", size);
            data.put("package", packageName);
            data.put("icon", icon);
            data.put("md5", md5);
            data.put("createTime", createTime);
            data.put("modifyTime", modifyTime);

            return data;
        }
        catch (JSONException e) {
            L.e("OtaUpdateData", e);
        }

        return null;
    }


    public String getMd5()
    {
        return md5;
    }


    public String getName()
    {
        return name;
    }


    public String getSid()
    {
        return sid;
    }


    public long getSize()
    {
        return size;
    }


    public int getVersionCode()
    {
        return versionCode;
    }


    public String getVersionDesc()
    {
        return versionDesc;
    }


    public String getVersionDetail()
    {
        return versionDetail;
    }


    public String getVersionTitle()
    {
        return versionTitle;
    }


    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }


    public void setIcon(String icon)
    {
        this.icon = icon;
    }


    public void setIsFullDist(int isFullDist)
    {
        this.isFullDist = isFullDist;
    }


    public void setMd5(String md5)
    {
        this.md5 = md5;
    }


    public void setModifyTime(String modifyTime)
    {
        this.modifyTime = modifyTime;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }


    public void setSid(String sid)
    {
        this.sid = sid;
    }


    public void setSize(long size)
    {
        this.size = size;
    }


    public void setVersionCode(int version_code)
    {
        this.versionCode = version_code;
    }


    public void setVersionDesc(String versionDesc)
    {
        this.versionDesc = versionDesc;
    }


    public void setVersionDetail(String versionDetail)
    {
        this.versionDetail = versionDetail;
    }


    public void setVersionTitle(String versionTitle)
    {
        this.versionTitle = versionTitle;
    }
}
