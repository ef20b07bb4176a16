// Stand-in for the host platform's print text control: static text, or a field bound from a data source.
package kd.bos.print.api.metedata.control;

public class Text extends Control {

    private final String text;
    private final String dataSource;
    private final String bindField;

    public Text(String text, String dataSource, String bindField) {
        this.text = text;
        this.dataSource = dataSource;
        this.bindField = bindField;
    }

    public String getText() {
        return text;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getBindField() {
        return bindField;
    }
}
