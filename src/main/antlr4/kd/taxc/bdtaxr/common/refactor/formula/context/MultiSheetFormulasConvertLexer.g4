// Tokens of spreadsheet-style formula text, read by CalFormulaCovertContext: typed references
// (M[..] P[..] A[..] C[..] CP[..] R[..]), cells (A1), ranges (A1:A3) and sheet references
// (S!A1, S!A1:B2, 'S'!A1, [X]!A1). Everything else is passed through as other tokens.
lexer grammar MultiSheetFormulasConvertLexer;

TYPED_REF  : ([Cc] [Pp] | [MmPpAaCcRr]) '[' ~[\]]* ']' ;
SHEET_REF  : SHEET_NAME '!' CELL_ADDR (':' CELL_ADDR)? ;
CELL_RANGE : CELL_ADDR ':' CELL_ADDR ;
CELL       : CELL_ADDR ;
STRING     : '"' ~["]* '"' ;
NUMBER     : [0-9]+ ('.' [0-9]+)? ;
IDENT      : [A-Za-z_\u4e00-\u9fa5] [A-Za-z_0-9.\u4e00-\u9fa5]* ;
WS         : [ \t\r\n]+ -> skip ;
OTHER      : . ;

fragment CELL_ADDR  : [A-Za-z]+ [0-9]+ ;
fragment SHEET_NAME : '\'' ~[']+ '\'' | '[' ~[\]]+ ']' | [A-Za-z0-9_\u4e00-\u9fa5]+ ;
