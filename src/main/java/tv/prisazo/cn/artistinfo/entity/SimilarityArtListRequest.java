/*
 * Request bean for the similar-artist list: page number, artist code and project.
 */
package tv.prisazo.cn.artistinfo.entity;

/**
 * 相似艺人列表请求参数
 */
public class SimilarityArtListRequest {

    private int cur;
    private String artistCode;
    private String project;

    public void setProject(String project) {
        this.project = project;
    }

    /**
     * getCode and setCode read and write the artistCode field.
     */
    public String getCode() {
        return artistCode;
    }

    public void setCode(String artistCode) {
        this.artistCode = artistCode;
    }

    public int getCur() {
        return cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }
}
