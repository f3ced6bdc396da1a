/*
 * Settings type with no members; Sessao only keeps a reference.
 */
package model.business.parametros;

public class Parametros {
}
