/*
 * A bean that a custom calculation class returns: a success flag with either a list of results or
 * a set of error messages. It checks nothing and keeps whatever its setters receive.
 */
package kd.sdk.swc.hcss.common.dto.income;

import java.util.List;
import java.util.Set;

/**
 * What a custom revenue field calculation returns: on success its results, else its error messages.
 */
public class RevenueCalResultColDTO {

    /**
     * Boxed, so it stays null until setSuccess is called.
     */
    private Boolean success;

    private List<RevenueCalResultDTO> calResultList;

    private Set<String> errors;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<RevenueCalResultDTO> getCalResultList() {
        return calResultList;
    }

    public void setCalResultList(List<RevenueCalResultDTO> calResultList) {
        this.calResultList = calResultList;
    }

    public Set<String> getErrors() {
        return errors;
    }

    public void setErrors(Set<String> errors) {
        this.errors = errors;
    }
}
