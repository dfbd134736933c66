/*
 * Formats a Unit by looking up its symbol in a UnitFormatSymbols table, and parses unit
 * expressions with jparsec. Parsing runs in two stages. First a tokenizer splits text into the
 * operators . / ( ) and the table's symbols, skipping whitespace. Then a grammar maps symbol
 * tokens to units through the table and combines them with Unit.multiply and Unit.divide.
 * getInstance creates a new formatter backed by the UCUM symbol table on each call.
 */
package com.dorviza.core.measure;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import org.codehaus.jparsec.OperatorTable;
import org.codehaus.jparsec.Parser;
import org.codehaus.jparsec.Parsers;
import org.codehaus.jparsec.Scanners;
import org.codehaus.jparsec.Terminals;
import org.codehaus.jparsec.Token;
import org.codehaus.jparsec.TokenMap;
import org.codehaus.jparsec.error.ParserException;
import org.codehaus.jparsec.functors.Binary;

public abstract class UnitFormat extends Format {
    public static UnitFormat getInstance() {
        return new SimpleUnitFormat(UnitFormatSymbols.getUCUMInstance());
    }

    private static class SimpleUnitFormat extends UnitFormat {
        private static class UnitParser {
            static Parser<Unit> getInstance(UnitFormatSymbols unitFormatSymbols) {
                // Chains the tokenizer and the grammar, and whitespace between tokens is skipped.
                return getParser(unitFormatSymbols).from(getTokenizer(unitFormatSymbols), IGNORED);
            }

            /**
             * Both operators share precedence 3 and associate left, so a/b.c reads as (a/b).c.
             * Parentheses override that by recursing into the full expression.
             */
            static Parser<Unit> getParser(final UnitFormatSymbols inUnitFormatSymbols) {
                Parser<Unit> operand = Parsers.token(new TokenMap<Unit>() {
                    @Override
                    public Unit map(Token token) {
                        return inUnitFormatSymbols.getUnit(token.toString());
                    }
                });
                // The lazy reference lets the parenthesized form refer to the whole expression
                // before it is built. Until ref.set runs, the reference holds no parser.
                Parser.Reference<Unit> ref = Parser.newReference();
                Parser<Unit> unit = ref.lazy().between(term("("), term(")")).or(operand);
                Parser<Unit> parser = new OperatorTable<Unit>()
                        .infixl(op(".", BinaryOperator.MULTIPLY), 3)
                        .infixl(op("/", BinaryOperator.DIVIDE), 3)
                        .build(unit);
                ref.set(parser);

                return parser;
            }

            static Parser<?> getTokenizer(UnitFormatSymbols unitFormatSymbols) {
                // Parsers.or tries operator tokens before symbol tokens.
                Terminals terminals = Terminals.operators(unitFormatSymbols.getSymbols());
                return Parsers.or(OPERATORS.tokenizer(), terminals.tokenizer());
            }

            private static final Terminals OPERATORS = Terminals.operators(".", "/", "(", ")");
            private static final Parser<Void> IGNORED = Scanners.WHITESPACES.skipMany();

            private static Parser<?> term(String... names) {
                return OPERATORS.token(names);
            }

            private static <T> Parser<T> op(String name, T value) {
                return term(name).retn(value);
            }

            private enum BinaryOperator implements Binary<Unit> {
                MULTIPLY {
                    @Override
                    public Unit map(Unit a, Unit b) {
                        return a.multiply(b);
                    }
                },
                DIVIDE {
                    @Override
                    public Unit map(Unit a, Unit b) {
                        return a.divide(b);
                    }
                }
            }
        }

        public SimpleUnitFormat(UnitFormatSymbols unitFormatSymbols) {
            mUnitFormatSymbols = unitFormatSymbols;
        }

        /**
         * Unlike the measure format, this throws for non-Unit objects instead of leaving the
         * buffer unchanged.
         */
        public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
            if (object instanceof Unit) {
                Unit unit = (Unit) object;
                buffer.append(mUnitFormatSymbols.getSymbol(unit));
                return buffer;
            } else {
                throw new IllegalArgumentException("Cannot format given Object as a Unit");
            }
        }

        /**
         * The grammar is rebuilt on every call. The whole remainder from the position must form
         * one unit, so on success the index moves to the end of the source.
         */
        public Object parseObject(String source, ParsePosition position) {
            Parser<Unit> parser = UnitParser.getInstance(mUnitFormatSymbols);
            Unit result;
            try {
                result = parser.parse(source.substring(position.getIndex()));
                position.setIndex(source.length());

                return result;
            } catch (ParserException e) {
                // The parser's error column counts from 1 and is added to the start offset.
                position.setErrorIndex(position.getIndex() + e.getLocation().column - 1);

                return null;
            }
        }

        private UnitFormatSymbols mUnitFormatSymbols = null;

        /**
         * Object.clone copies fields shallowly, so the clone shares the symbol table. Format is
         * Cloneable, so the catch is not expected to run.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (Exception e) {
                throw new InternalError();
            }
        }
    }
}
