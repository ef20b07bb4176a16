/*
 * Describes how one issue type shows on the proof template page: its type key, whether it is
 * selected, whether it is shown, and a css setting string. The two factories cover the two cases.
 * A selected type is always shown and gets one fixed css string; an unselected type takes its
 * visibility from the caller and gets another fixed css string. The plain constructor sets neither
 * isShow nor css, so both stay null until a setter assigns them.
 */
package kd.swc.hcss.business.model.income;

import kd.swc.hcss.common.common.IncomeProofCommon;

/**
 * 证明模板页面使用的元组
 * 增加 isShow属性，是否显示证明情况，进行控制
 */
public class IncomeBillIssueTypeDTO implements IncomeProofCommon {

    /**
     * 开具类型
     */
    private String issueType;

    /**
     * 是否选中
     */
    private Boolean isSelect;

    /**
     * 是否显示
     */
    private Boolean isShow;

    /**
     * CSS样式设置
     */
    private String css;

    /**
     * Callers using this constructor directly must set isShow and css themselves if the page needs
     * them.
     */
    public IncomeBillIssueTypeDTO(String issueType, Boolean isSelect) {
        this.issueType = issueType;
        this.isSelect = isSelect;
    }

    /**
     * Selection implies visibility, so there is no isShow parameter here.
     */
    public static IncomeBillIssueTypeDTO getSelectInstance(String issueType){
        IncomeBillIssueTypeDTO dto = new IncomeBillIssueTypeDTO(issueType, Boolean.TRUE);
        dto.setShow(Boolean.TRUE);
        // The css value is an opaque constant passed through unchanged; getCss returns it as
        // given.
        dto.setCss("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuJCB7XG4gIFxuICBib3JkZXItd2lkdGg6IDAuNXB4O1xuICBib3JkZXItY29sb3I6ICM4NUI4RkY7XG4gIGJvcmRlci1zdHlsZTogc29saWQ7XG4gIGJhY2tncm91bmQ6ICNGMkY5RkY7XG4gIGNvbG9yOiAjMjc2RkY1O1xuwqB9XG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKDog4zmma/popzoibJcbiovXG4vKipcbiQge1xuwqDCoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4qL1xuwqAvKipcbiog5L+u5pS55b2T5YmN5YWD57SgaG92ZXLmlYjmnpxcbsKgICovXG4vKipcbiQ6aG92ZXIge1xuwqDCoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4qL1xuLyoqXG4gKiDkv67mlLnlvZPliY3lhYPntKDkuLpkaXbmoIfnrb7lrZDlhYPntKBcbiovXG4vKipcbiQgPiBkaXYge1xuwqBiYWNrZ3JvdW5kOnJlZDtcbsKgfVxuICovXG4ifQ==");
        return dto;
    }

    /**
     * isShow is stored exactly as passed, so null is kept and left for the page to interpret.
     */
    public static IncomeBillIssueTypeDTO getNotSelectInstance(String issueType, Boolean isShow){
        IncomeBillIssueTypeDTO dto = new IncomeBillIssueTypeDTO(issueType, Boolean.FALSE);
        dto.setShow(isShow);
        // This constant differs from the one used for selected instances, so selection decides
        // which style string the page receives.
        dto.setCss("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuJCB7XG4gIGJhY2tncm91bmQ6ICNGMkYyRjI7XG4gIGNvbG9yOiAjMjEyMTIxO1xuwqB9XG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKDog4zmma/popzoibJcbiovXG4vKipcbiQge1xuwqDCoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4qL1xuwqAvKipcbiog5L+u5pS55b2T5YmN5YWD57SgaG92ZXLmlYjmnpxcbsKgICovXG4vKipcbiQ6aG92ZXIge1xuwqDCoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4qL1xuLyoqXG4gKiDkv67mlLnlvZPliY3lhYPntKDkuLpkaXbmoIfnrb7lrZDlhYPntKBcbiovXG4vKipcbiQgPiBkaXYge1xuwqBiYWNrZ3JvdW5kOnJlZDtcbsKgfVxuICovXG4ifQ==");
        return dto;
    }


    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    /**
     * The setters change selection and visibility without changing css, so a flipped instance
     * keeps the style string from its factory.
     */
    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public Boolean getShow() {
        return isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }
}
