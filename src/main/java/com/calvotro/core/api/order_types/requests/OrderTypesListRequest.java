/*
 * Carries a list of OrderType values in a CoreBaseRequest; the list is public, with no factory or
 * default value.
 */
package com.calvotro.core.api.order_types.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.order_types.OrderType;

import java.util.List;

/**
 * [OrderTypesListRequest]
 * A Subclass of CoreBaseRequest
 *
 */
public class OrderTypesListRequest extends CoreBaseRequest {

    public List<OrderType> types;

}
