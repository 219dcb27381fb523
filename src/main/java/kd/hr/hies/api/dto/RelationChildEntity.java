/*
 * Plain holder for one related child entity: its name, its unique key, and the left and right
 * properties that link it. Setters assign without checks, so any field may be null or empty.
 */
package kd.hr.hies.api.dto;

public class RelationChildEntity {
    private String rentity;  //实体

    private String entityuniqueval;  //实体唯一标识(分录)

    /**
     * The left and right properties pair up to define the link; each is set on its own.
     */
    private String relationleftprop;  //左属性

    private String relationrightprop;  //关联属性

    public String getRentity() {
        return rentity;
    }

    public void setRentity(String rentity) {
        this.rentity = rentity;
    }

    public String getEntityuniqueval() {
        return entityuniqueval;
    }

    public void setEntityuniqueval(String entityuniqueval) {
        this.entityuniqueval = entityuniqueval;
    }





    public String getRelationleftprop() {
        return relationleftprop;
    }

    public void setRelationleftprop(String relationleftprop) {
        this.relationleftprop = relationleftprop;
    }

    public String getRelationrightprop() {
        return relationrightprop;
    }

    public void setRelationrightprop(String relationrightprop) {
        this.relationrightprop = relationrightprop;
    }

}
