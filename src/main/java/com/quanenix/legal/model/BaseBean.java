/*
 * Empty base class, extended by the order and question models.
 */
package com.quanenix.legal.model;

public class BaseBean  {

}
