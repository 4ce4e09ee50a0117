package com.calvotro.core.api.order_types.responses;

import com.calvotro.core.api.order_types.OrderType;

import java.util.List;

/**
 * [Response]
 * For returning a list of OrderType
 *
 */
public class OrderTypesListResponse {

    /**
     * Null unless set or built through createInstance.
     */
    public List<OrderType> types;

    /**
     * A factory method for instantiating a [Response]
     * @param list - A list of OrderType
     */
    public static OrderTypesListResponse createInstance(List<OrderType> list) {
        // The list is stored as passed, so later changes to it show in the response.
        OrderTypesListResponse resp = new OrderTypesListResponse();
        resp.types = list;
        return resp;
    }
}
