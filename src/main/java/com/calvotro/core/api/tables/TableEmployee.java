/*
 * Describes an employee assigned to a table: identity, contact and role fields, plus the tableId
 * of that table.
 */
package com.calvotro.core.api.tables;

public class TableEmployee {
    public String id;
    public String name;
    public String nickname;
    public String customId;
    public String email;
    public String role;
    public String tableId;

    public TableEmployee(){
    }


    /**
     * Assigns each argument to the field of the same name, in order.
     */
    public TableEmployee(String id, String name, String nickname, String customId, String email, String role, String tableId){
        this.id = id;
        this.name = name;
        this.nickname = nickname;
        this.customId = customId;
        this.email = email;
        this.role = role;
        this.tableId = tableId;
    }


}
