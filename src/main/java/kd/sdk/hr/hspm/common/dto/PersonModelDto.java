/*
 * Carries a person id together with the employee, company-employee and department-employee ids
 * read from that person's file record, and all three stay 0 when no record is available. Callers
 * get instances from the public one-argument constructor or from build, because the other two
 * constructors are private.
 */
package kd.sdk.hr.hspm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class PersonModelDto {

    private static final  Log LOGGER = LogFactory.getLog(PersonModelDto.class);

    private long personId = 0;

    private long employeeId = 0;

    private long cmpEmpId = 0;

    private long depEmpId = 0;

    private PersonModelDto() {
    }

    public PersonModelDto(long personId) {
        this.personId = personId;
    }

    private PersonModelDto(long personId, long employeeId, long cmpEmpId, long depEmpId) {
        this.personId = personId;
        this.employeeId = employeeId;
        this.cmpEmpId = cmpEmpId;
        this.depEmpId = depEmpId;
    }

    /**
     * Reads the three ids from the record's employee.id, cmpemp.id and depemp.id properties; if
     * HRObjectUtils reports the record empty, it logs a warning and returns a person-id-only
     * instance whose other ids remain 0.
     */
    public static PersonModelDto build(long personId, DynamicObject ermanFileDy){
        if(HRObjectUtils.isEmpty(ermanFileDy)){
            LOGGER.warn("the personid not query main ermanfile, personid is %s", personId);
            return new PersonModelDto(personId);
        }
        return new PersonModelDto(personId
                ,ermanFileDy.getLong("employee.id")
                ,ermanFileDy.getLong("cmpemp.id")
                ,ermanFileDy.getLong("depemp.id"));
    }

    public long getPersonId() {
        return personId;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public long getCmpEmpId() {
        return cmpEmpId;
    }

    public long getDepEmpId() {
        return depEmpId;
    }
}
