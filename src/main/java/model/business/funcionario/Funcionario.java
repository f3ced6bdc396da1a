/*
 * Employee type with no fields or methods of its own.
 */
package model.business.funcionario;

public class Funcionario {
}
