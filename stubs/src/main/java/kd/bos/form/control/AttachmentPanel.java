package kd.bos.form.control;

public class AttachmentPanel {
}
