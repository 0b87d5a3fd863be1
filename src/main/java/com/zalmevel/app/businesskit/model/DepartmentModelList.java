package com.zalmevel.app.businesskit.model;

import java.util.ArrayList;
import java.util.List;

/** One page of the server's organisation tree (the reply's data). */
public class DepartmentModelList {

    private List<DepartmentModel> data = new ArrayList<>();

    public List<DepartmentModel> getData() {
        return data;
    }
}
